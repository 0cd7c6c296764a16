/*
 * Keeps a backup file as a DOM document: a <data> root holding <widget id=...> elements, each with
 * <item id=...> setting values and a <lookup_key> child. The constructor loads the file or starts
 * an empty document. writeWidget and getElementAt change it in memory, and addElement writes the
 * whole document back over the file. applyToWidget copies a stored widget's values into a widget's
 * preferences.
 */
package com.torlatra.awidget.group;

import android.content.Context;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.contracts.XmlElementList;
import com.torlatra.awidget.utils.Pair;
import com.torlatra.awidget.utils.XmlUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WidgetXmlStore implements XmlElementList {
    //region Static

    public static Element findItemById(Element parent, String id) {
        // Searches only direct children named 'item' and returns the first whose id attribute
        // equals id, or null when parent is null or nothing matches.
        if (parent == null) {
            return null;
        }

        NodeList subNodes = parent.getChildNodes();
        if (subNodes != null) {
            final int length = subNodes.getLength();
            for (int i = 0; i < length; i++) {
                if (subNodes.item(i).getNodeName().equals("item")) {
                    Element e = (Element) subNodes.item(i);
                    if (e != null && e.getAttribute("id").equals(id)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    public static void applyToWidget(Context context, int widgetKind, String loadingParamsXml) {
        PreferencesStore preferencesStore = new PreferencesStore(context);
        // As used here, first is the widget element id and second the backup file path.
        Pair<Integer, String> loadingParams = GroupKey.parse(loadingParamsXml);
        WidgetXmlStore widgetXmlStore = new WidgetXmlStore(loadingParams.second);
        Element dataElement = widgetXmlStore.getElement(loadingParams.first);
        if (dataElement != null) {
            NodeList childNodes = dataElement.getChildNodes();

            String key = readLookupKey(dataElement);
            preferencesStore.putEntry(context, widgetKind, key, (Integer) null);

            // Every element child is copied as a string entry keyed by its id attribute, so item
            // ids become preference keys under widgetKind.
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node node = childNodes.item(i);

                if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                    key = ((Element) node).getAttribute("id");
                    String value = XmlUtils.getNodeText(node);

                    if (key != null && value != null) {
                        preferencesStore.putStringEntry(context, widgetKind, key, value);
                    }
                }
            }
        }
    }

    /**
     * Text of the element's lookup_key child, or null when the element or that child is missing.
     */
    public static String readLookupKey(Element dataElement) {
        Node keyNode = findLookupNode(dataElement);

        return keyNode == null ? null : XmlUtils.getNodeText(keyNode);
    }

    /**
     * Text of the first matching item, so readItemValue(e, "WidgetType") gives the stored type
     * code; null when there is none.
     */
    public static String readItemValue(Element dataElement, String key) {
        Element itemNode = findItemById(dataElement, key);

        return itemNode == null ? null : XmlUtils.getNodeText(itemNode);
    }

    public static Node findLookupNode(Element dataElement) {
        if (dataElement == null) {
            return null;
        }

        Node keyNode = XmlUtils.findChildByName(dataElement, "lookup_key");
        return keyNode;
    }

    //endregion

    //region Members

    private final Document document;
    private final Element root;
    private final String path;

    //endregion

    public WidgetXmlStore(String path) {
        this.path = path;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Where the parser supports it, documents with a DOCTYPE declaration are rejected;
                // parsers without the feature throw here, which is ignored, and loading goes on.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the platform parser does not support this feature
            }
            // Entity references stay as nodes instead of being replaced by their text.
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();

            File file = new File(path);
            // A missing file gives an empty <data/> document in memory; the file is created only
            // when addElement saves.
            if (file.exists()) {
                InputStream xmlStream = new FileInputStream(file);
                try {
                    this.document = builder.parse(xmlStream);
                } finally {
                    xmlStream.close();
                }
            } else {
                this.document = XmlUtils.parseXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data/>");
            }
            this.root = document.getDocumentElement();
        } catch (Exception ex) {
            // Any load or parse failure, including a malformed file, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Element getElement(int id) {
        // Linear scan of <widget> children that returns the first one whose numeric id equals id;
        // empty ids are skipped, but a non-numeric id makes parseInt throw.
        List<Node> elementsList = XmlUtils.findChildrenByName(root, "widget");
        if (elementsList != null) {
            for (Node nd : elementsList) {
                Element element = (Element) nd;
                if (element != null) {
                    String idStr = element.getAttribute("id");
                    if (idStr != null && idStr.length() != 0) {
                        int itemId = Integer.parseInt(idStr);
                        if (id == itemId) {
                            return element;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends one widget's preference pairs to the element for widgetKind, creating it if needed.
     * Pairs whose key parseKey cannot read are skipped. A key with no name part becomes a
     * <lookup_key> holding lookupKey, and every other pair becomes <item id=name>value</item>.
     */
    public void writeWidget(int widgetKind, List<Pair<String, String>> prefs, String lookupKey) {
        try {
            Element root = getElementAt(widgetKind);

            String nodeName;
            boolean keyWritten = false;
            for (Pair<String, String> nodeStringPair : prefs) {
                Pair<Integer, String> nodePair = XmlSharedPreferences.parseKey(nodeStringPair.first);
                if (nodePair == null) {
                    continue;
                }

                if (nodePair.second == null) {
                    Element keyItem = document.createElement("lookup_key");
                    XmlUtils.setElementText(keyItem, lookupKey);
                    root.appendChild(keyItem);
                    keyWritten = true;
                } else {
                    nodeName = nodePair.second;
                    // A leading 'null' is stripped, so 'nullWidgetType' is stored as id
                    // 'WidgetType'.
                    if (nodeName.startsWith("null")) {
                        nodeName = nodeName.substring(4, nodeName.length());
                    }

                    Element item = document.createElement("item");
                    item.setAttribute("id", nodeName);

                    XmlUtils.setElementText(item, nodeStringPair.second);
                    root.appendChild(item);
                }
            }

            // Makes sure the element gets at least one lookup_key even when no pair produced one.
            if (!keyWritten) {
                XmlUtils.appendTextElement(root, "lookup_key", lookupKey);
            }
        } catch (Exception ex) {
            // Errors are reported, not thrown, so appends made before the failure stay in the
            // document and may still be saved.
            Kernel.reportException(ex, 69);
        }
    }

    @Override
    public void addElement(Element element) {
        // Saves rather than adds: the whole root is serialized and written over the file at path,
        // since FileWriter opens it without append; failures become RuntimeException.
        try {
            String xmlText = XmlUtils.nodeToEscapedXml(root);
            File file = new File(path);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            try {
                writer.write(xmlText);
            } finally {
                writer.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Element[] getElements() {
        List<Node> nodes = XmlUtils.findChildrenByName(root, "widget");
        Element[] elements = new Element[nodes.size()];
        int i = 0;
        for (Node node : nodes) {
            elements[i] = (Element) node;
            ++i;
        }
        return elements;
    }

    //region Properties

    public final String getPath() {
        return path;
    }

    //endregion

    @Override
    public Element getElementAt(int id) {
        // Get-or-create: a missing id gets a new <widget id=...> appended at the end of the root,
        // so repeated calls with one id share one element.
        Element element = getElement(id);

        if (element == null) {
            element = document.createElement("widget");
            element.setAttribute("id", String.valueOf(id));
            root.appendChild(element);
        }

        return element;
    }
}
