/*
 * Checks a Base64 signature over a string with SHA1withRSA against an RSA public key embedded as a
 * Base64 X.509 string. Empty data, an empty signature, invalid Base64 or a failed check return
 * false. A malformed embedded key raises IOException, and a missing algorithm raises
 * RuntimeException.
 */
package app.rating;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    public static boolean verifySignature(String str, String str2) throws IOException {
        PublicKey publicKey;
        // str is the signed data and str2 is the Base64 signature. The embedded key literal is
        // never empty, so only the two arguments decide this early exit.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkdp2IFe6yAnoByG+NggrqHrfL8/WVsNPOTi6sPitkthKntFIlwzfBJev5GhkdPt/P1CcwuNnRLvVgOMoe23Hc9MNjt29IgPPb4mc6/NTOOwGA0oaYZreGOVCn9pUba587fhUl5tDSeEwluQsWJ7iUZgv119cmDD2NogMOtnPU61h8JkNdSY4ITTHmZsqII4FrPpPBnu3u5Nzb9t28e+7yY93x/xSXK7ko4hzoDY3lkDostIe/Su6+z6EPse02tmkgrUMclpV9dFzAWZIIZem2HLeJkRhr25RrafMzibdYNhIQdswFWi/VfXWmieVhjy2ToXVbilnw6TBneNUacMkQIDAQAB") || TextUtils.isEmpty(str2)) {
            return false;
        }
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkdp2IFe6yAnoByG+NggrqHrfL8/WVsNPOTi6sPitkthKntFIlwzfBJev5GhkdPt/P1CcwuNnRLvVgOMoe23Hc9MNjt29IgPPb4mc6/NTOOwGA0oaYZreGOVCn9pUba587fhUl5tDSeEwluQsWJ7iUZgv119cmDD2NogMOtnPU61h8JkNdSY4ITTHmZsqII4FrPpPBnu3u5Nzb9t28e+7yY93x/xSXK7ko4hzoDY3lkDostIe/Su6+z6EPse02tmkgrUMclpV9dFzAWZIIZem2HLeJkRhr25RrafMzibdYNhIQdswFWi/VfXWmieVhjy2ToXVbilnw6TBneNUacMkQIDAQAB", 0)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            throw new IOException("Invalid key specification: " + e2);
        }
        byte[] decode;
        try {
            // Flag 0 is Base64.DEFAULT. Bad characters or padding throw IllegalArgumentException,
            // which is returned as false instead of propagating.
            decode = Base64.decode(str2, 0);
        } catch (IllegalArgumentException unused) {
            return false;
        }
        try {
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(publicKey);
            // getBytes uses the default charset, so the signer must have encoded the data the same
            // way.
            instance.update(str.getBytes());
            return instance.verify(decode);
        } catch (NoSuchAlgorithmException e3) {
            throw new RuntimeException(e3);
        } catch (InvalidKeyException | SignatureException e4) {
            return false;
        }
    }
}
