/*
 * Plain holder with no logic. Every field is a public string that starts as null, and the caller
 * fills the fields in before the object is converted.
 */
package app.data;

/**
 * One feedback submission; MainActivity.toJson turns it into the body of insertdb_back.php.
 */
public final class FeedbackData
{
    public String uid;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String productName;
    public String productVersion;
    public String productVersionCode;
    public String feedbackType;
    public String content;
    public String email;
    public String image;
    public String screenshot;
}
