/*
 * Loads an icon pack from another installed package: a per-component map of drawable names from
 * appfilter.xml, the optional iconback, iconupon and iconmask drawables, and a list of drawable
 * names grouped by category from drawable.xml. loadPackage is the entry point; it switches to the
 * pack's package context, clears the per-pack drawables, then fills categories first and calls
 * parseAppFilterFallback only when drawable.xml yields nothing. parseAppFilterFallback prepares
 * iconMap and calendarPrefixes and tries the compiled res/xml resource via parseAppFilter, falling
 * back to a DOM parse of an assets or raw copy when that throws.
 */
package app.iconpack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import util.ListUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unused")
public final class IconPackLoader {
    static {
        new Canvas();
    }

    /**
     * Package context of the current pack, so getResources and getAssets read the pack's own files
     * rather than this app's.
     */
    private Context context;
    /**
     * Drawable names from drawable.xml in document order, with category titles inserted as entries
     * prefixed by "<>"; cleared and refilled on every package switch.
     */
    private ArrayList<String> categories;
    private String packageName;
    /**
     * Package whose data is loaded; set only after loading finishes, so loadPackage skips reloads
     * of the same package but retries after a failed load.
     */
    private String currentPackage;
    /**
     * Component string to drawable name, filled from appfilter item and calendar tags; allocated
     * by parseAppFilterFallback, which must run before parseAppFilter puts into it.
     */
    private HashMap<String, String> iconMap;
    /**
     * Background drawables from the first iconback tag; null means no tag has been read yet for
     * the current package.
     */
    private ArrayList<Drawable> iconBacks;
    private ArrayList<Drawable> iconUpons;
    private Drawable iconMask;

    private DocumentBuilder documentBuilder;
    /**
     * Calendar component to its drawable name prefix.
     */
    private HashMap<String, String> calendarPrefixes;
    /**
     * Only ever set to false in the shown code, so loadPackage always tries drawable.xml first.
     */
    private boolean fallbackOnly;

    public IconPackLoader() {
        try {
            // If configuration fails documentBuilder stays null; it is used only by the assets/raw
            // path inside parseAppFilterFallback.
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException ignored) {
        }
        fallbackOnly = false;
    }

    /**
     * Returns null instead of throwing when the id does not resolve, such as the 0 that
     * getIdentifier returns for an unknown name, so callers can simply skip missing drawables.
     */
    public static Drawable loadDrawable(Resources resources, int id) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(id);
        } catch (Resources.NotFoundException ignored) {
        }
        return drawable;
    }

    /**
     * Streams the compiled res/xml/appfilter resource of the pack. A missing resource and parse
     * errors while advancing escape this method, which parseAppFilterFallback treats as the signal
     * to try the assets and raw copies; errors inside a single tag are swallowed so one bad tag
     * does not stop the scan.
     */
    private void parseAppFilter() throws XmlPullParserException, IOException {
        Resources resources = this.context.getResources();
        // getIdentifier yields 0 when the pack has no such resource; getXml then throws
        // Resources.NotFoundException, which propagates and triggers the fallback.
        int resId = resources.getIdentifier("appfilter", "xml", this.packageName);
        XmlPullParser parser = this.context.getResources().getXml(resId);

        int eventType;
        try {
            // A failure on the very first event is only logged and the method returns normally, so
            // the fallback sources are not tried in that case.
            parser.next();
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();

                if (eventType == XmlPullParser.START_TAG && name != null) {
                    if (name.equals("item")) {

                        // A missing attribute comes back as null from the parser and is stored as
                        // it is; a later item with the same component replaces the earlier
                        // drawable.
                        String component = parser.getAttributeValue(null, "component");
                        String drawable = parser.getAttributeValue(null, "drawable");
                        iconMap.put(component, drawable);
                    } else if (name.equals("iconback")) {
                        // Only the first iconback tag per package is used, because loadPackage
                        // resets iconBacks to null before parsing.
                        if (iconBacks == null) {
                            int size = parser.getAttributeCount();
                            iconBacks = new ArrayList<Drawable>(size);
                            for (int i = 0; i < size; i++) {
                                // Every attribute value, whatever its attribute name, is treated
                                // as a drawable name in the pack; names that do not resolve are
                                // dropped, so the list can be shorter than the attribute count.
                                String name_at = parser.getAttributeValue(i);
                                int resourceId = resources.getIdentifier(name_at, "drawable", this.packageName);
                                Drawable drawable = loadDrawable(resources, resourceId);

                                if (drawable != null)
                                    iconBacks.add(drawable);
                            }

                        }

                    } else if (name.equals("iconupon")) {
                        if (iconUpons == null) {
                            int size = parser.getAttributeCount();
                            iconUpons = new ArrayList<Drawable>(size);
                            for (int i = 0; i < size; i++) {
                                String name_at = parser.getAttributeValue(i);
                                int resourceId = resources.getIdentifier(name_at, "drawable", this.packageName);
                                Drawable drawable = loadDrawable(resources, resourceId);

                                if (drawable != null)
                                    iconUpons.add(drawable);
                            }
                        }

                    } else if (name.equals("iconmask")) {
                        if (iconMask == null) {
                            // The first attribute's value, regardless of its name, is taken as the
                            // mask drawable name.
                            String name_at = parser.getAttributeValue(0);
                            int resourceId = resources.getIdentifier(name_at, "drawable", this.packageName);
                            iconMask = loadDrawable(resources, resourceId);
                        }
                    } else if (name.equals("scale")) {
                        String factor = parser.getAttributeValue(0);
                        try {
                            Float.parseFloat(factor);
                        } catch (Exception ignored) {
                        }

                    } else if (name.equals("calendar")) {
                        String component = parser.getAttributeValue(null, "component");
                        String prefix = parser.getAttributeValue(null, "prefix");
                        calendarPrefixes.put(component, prefix);
                        // Every put uses the same component key, so only the last survives: with
                        // prefix "cal_" the entry ends as "cal_31".
                        for (int i = 1; i <= 31; i++)
                            iconMap.put(component, prefix + i);
                    }
                }
            } catch (Exception ignored) {
            }
            // Advancing sits outside the per-tag try, so a parse error here leaves the method and
            // sends parseAppFilterFallback to its alternate sources.
            eventType = parser.next();
        }
    }

    /**
     * Reads res/xml/drawable of the pack into categories, keeping document order so each title
     * precedes the drawables listed after it.
     */
    private void parseDrawableXml() {
        int resId = this.context.getResources().getIdentifier("drawable", "xml", this.packageName);
        XmlPullParser parser = this.context.getResources().getXml(resId);
        int eventType;
        try {
            parser.next();
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();

                if (eventType == XmlPullParser.START_TAG && name != null) {
                    if (name.equals("item")) {
                        String dra = parser.getAttributeValue(null, "drawable");
                        this.categories.add(dra);
                    } else if (name.equals("category")) {
                        String title = parser.getAttributeValue(null, "title");
                        // The "<>" prefix is how a category title is told apart from a drawable
                        // name in the single flat list, e.g. title "Apps" becomes "<>Apps".
                        this.categories.add("<>" + title);
                    }
                }
                eventType = parser.next();
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Returns the live map itself; a later parseAppFilterFallback clears and refills this same
     * instance.
     */
    public final HashMap<String, String> getIconMap() {
        return this.iconMap;
    }

    /**
     * Returns the live list, which loadPackage clears and refills on each package switch.
     */
    public final ArrayList<String> getCategories() {
        return this.categories;
    }

    /**
     * Fills iconMap and calendarPrefixes for the current package from three sources in order: the
     * compiled res/xml resource, then assets/appfilter.xml, then res/raw/appfilter. The DOM path
     * mirrors parseAppFilter but reads only the first calendar, iconback, iconupon and iconmask
     * elements, resolving drawables through resources obtained from the PackageManager. Requires
     * loadPackage to have set context and packageName.
     */
    public final void parseAppFilterFallback() throws PackageManager.NameNotFoundException, IOException, SAXException {
        // Existing maps are reused so references handed out by getIconMap stay valid; entries from
        // the previous package are cleared first.
        if (iconMap == null)
            iconMap = new HashMap<String, String>(20);
        else
            iconMap.clear();
        if (calendarPrefixes == null)
            calendarPrefixes = new HashMap<String, String>(20);
        else
            calendarPrefixes.clear();

        /*
         * Busca appfilter.xml em tres passos:
         * 1) Na pasta res/xml
         * 2) Procura no assets
         * 3) Na pasta raw
         * */


        try {
            parseAppFilter();
        } catch (Exception e) {
            // Assets come from the pack's package context, so this opens the pack's own
            // assets/appfilter.xml.
            AssetManager assetManager = this.context.getAssets();
            InputStream stream = null;

            try {
                stream = assetManager.open("appfilter.xml");
            } catch (Exception e1) {
                try {
                    // Last resort is res/raw/appfilter of the pack; if this also fails, stream
                    // stays null.
                    int appfilterId = this.context.getResources().getIdentifier("appfilter", "raw", this.packageName);
                    stream = this.context.getResources().openRawResource(appfilterId);
                } catch (Exception ignored) {
                }
            }


            Document appfilter;
            try {
                appfilter = documentBuilder.parse(stream);
            } finally {
                if (stream != null)
                    stream.close();
            }
            Element root = appfilter.getDocumentElement();
            // getElementsByTagName searches all descendants, so item elements nested at any depth
            // are collected.
            NodeList elements = root.getElementsByTagName("item");

            for (int i = 0; i < elements.getLength(); i++) {
                Element element = (Element) elements.item(i);
                String component = element.getAttribute("component");
                String drawable = element.getAttribute("drawable");
                iconMap.put(component, drawable);
            }
            NodeList calendars = root.getElementsByTagName("calendar");

            // Unlike parseAppFilter, only the first calendar element is read here.
            if (calendars.getLength() > 0) {
                Element element = (Element) calendars.item(0);
                String str = element.getAttribute("component");
                String prefix = element.getAttribute("prefix");
                calendarPrefixes.put(str, prefix);
                for (int i = 1; i <= 31; i++)
                    iconMap.put(str, prefix + i);
            }

            NodeList iconBackElements = root.getElementsByTagName("iconback");
            // Runs only if iconBacks is still null, that is, parseAppFilter did not already load
            // it before it threw.
            if (iconBackElements.getLength() > 0 && iconBacks == null) {
                iconBacks = new ArrayList<Drawable>(4);
                Resources resources = null;
                PackageManager packageManager = this.context.getPackageManager();

                try {
                    resources = packageManager.getResourcesForApplication(this.packageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                Element iconback = (Element) iconBackElements.item(0);
                NamedNodeMap attributes = iconback.getAttributes();

                for (int attr_index = 0; attr_index < attributes.getLength(); attr_index++) {
                    // Each attribute of the first iconback element is looked up by its own name to
                    // get its value, which is then resolved as a drawable name in the pack.
                    int resourceId = resources.getIdentifier(iconback.getAttribute(attributes.item(attr_index).getNodeName()), "drawable", this.packageName);
                    Drawable drawable = loadDrawable(resources, resourceId);

                    if (drawable != null)
                        iconBacks.add(drawable);
                }
            }
            NodeList iconUponElements = root.getElementsByTagName("iconupon");
            if (iconUponElements.getLength() > 0 && iconUpons == null) {
                iconUpons = new ArrayList<Drawable>(4);
                Resources resources = null;
                PackageManager mPackageManager = this.context.getPackageManager();

                try {
                    resources = mPackageManager.getResourcesForApplication(this.packageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                Element iconback = (Element) iconUponElements.item(0);
                NamedNodeMap attributes = iconback.getAttributes();

                for (int i = 0; i < attributes.getLength(); i++) {
                    int resourceId = resources.getIdentifier(iconback.getAttribute(attributes.item(i).getNodeName()), "drawable", this.packageName);
                    Drawable d = loadDrawable(resources, resourceId);

                    if (d != null)
                        iconUpons.add(d);
                }
            }
            NodeList iconMaskElements = root.getElementsByTagName("iconmask");
            // As in parseAppFilter, the mask comes from the first attribute of the first iconmask
            // element.
            if (iconMaskElements.getLength() > 0 && iconMask == null) {
                Resources resources = null;
                PackageManager mPackageManager = this.context.getPackageManager();
                try {
                    resources = mPackageManager.getResourcesForApplication(this.packageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                Element iconMask = (Element) iconMaskElements.item(0);
                NamedNodeMap attributes = iconMask.getAttributes();
                int resourceId = resources.getIdentifier(iconMask.getAttribute(attributes.item(0).getNodeName()), "drawable", this.packageName);
                this.iconMask = loadDrawable(resources, resourceId);
            }
            NodeList scaleElements = root.getElementsByTagName("scale");
            if (scaleElements != null) {
                try {
                    Element scaleElement = (Element) scaleElements.item(0);
                    NamedNodeMap mNamedNodeMap = scaleElement.getAttributes();
                    String factor = scaleElement.getAttribute(mNamedNodeMap.item(0).getNodeName());
                    Float.parseFloat(factor);
                } catch (Exception ignored) {
                }

            }
        }
    }

    /**
     * Reads the optional res/xml/icon_pack_cfg of the pack, parsing the factor attribute of each
     * tag; an error in one tag is swallowed and the scan continues with the next event.
     */
    public final void parseIconPackConfig() throws Exception {
        int resId = this.context.getResources().getIdentifier("icon_pack_cfg", "xml", this.packageName);
        // A pack without this resource is simply skipped.
        if (resId == 0)
            return;
        XmlPullParser parser = this.context.getResources().getXml(resId);
        int eventType;
        try {
            parser.next();
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG && name != null) {
                    if ("cut_as_base_icon_f".equals(name)) {
                        String dra = parser.getAttributeValue(null, "factor");
                        if (!TextUtils.isEmpty(dra)) {
                            float factor = Float.parseFloat(dra);
                            if (factor > 0)
                                ;
                        }
                    } else {
                        String dra = parser.getAttributeValue(null, "factor");
                        if (!TextUtils.isEmpty(dra)) {
                            // For these tags the last character of the factor text is dropped
                            // before parsing.
                            float factor = Float.parseFloat(dra.substring(0, dra.length() - 1));
                            if (("add_base_icon_and_app_icon_zoom_down".equals(name))) {
                            } else if (("add_mask_icon_and_special_app_icon_zoom".equals(name))) {
                            } else if (("add_mask_icon_and_square_app_icon_zoom".equals(name))) {
                            } else if (("add_mask_icon_and_circle_app_icon_zoom".equals(name))) {
                            } else if (("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(name))) {
                            }

                        }
                    }
                }
            } catch (Exception ignored) {
            }
            eventType = parser.next();
        }
    }

    /**
     * Switches to the icon pack named by packageName: clears the per-pack drawables, builds a
     * package context so the pack's resources and assets can be read, then loads categories and
     * the app filter. Exceptions from parseAppFilterFallback propagate and leave currentPackage
     * unchanged.
     */
    public final void loadPackage(Context base, String packageName) throws PackageManager.NameNotFoundException, IOException, SAXException {
        // Repeat calls for the already loaded package return at once; TextUtils.equals also treats
        // two nulls as equal.
        if (TextUtils.equals(this.currentPackage, packageName))
            return;

        this.packageName = packageName;
        // Resetting these lets the first iconback, iconupon and iconmask of the new pack be
        // loaded, since the parsers fill them only while null.
        this.iconBacks = null;
        this.iconUpons = null;
        this.iconMask = null;
        // CONTEXT_IGNORE_SECURITY ignores security restrictions on the requested context;
        // createPackageContext throws NameNotFoundException for a package that is not installed.
        this.context = base.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        if (context == null) {
            this.context = base;

        }

        if (!fallbackOnly) {
            if (this.categories == null)
                this.categories = new ArrayList<String>();
            else
                this.categories.clear();
            try {
                parseDrawableXml();
            } catch (Exception ignored) {
            }

            // The app filter is parsed only when drawable.xml produced nothing, e.g. a pack
            // without res/xml/drawable, whose lookup failure is swallowed above.
            if (ListUtils.isEmpty(this.categories)) {
                parseAppFilterFallback();
            }
        } else {
            parseAppFilterFallback();
        }
        try {
            // Config errors are logged and do not stop the package from being marked as loaded.
            parseIconPackConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set last, so a failure above keeps the old value and the next call for this package
        // retries.
        this.currentPackage = packageName;
    }

}
