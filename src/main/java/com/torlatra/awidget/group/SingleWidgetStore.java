/*
 * Wraps one widget's settings as a small XML document whose root <widget> element carries the
 * widget id. It satisfies XmlElementList by answering every lookup with that root, and
 * getXmlString serializes the root to a string.
 */
package com.torlatra.awidget.group;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.contracts.XmlElementList;
import com.torlatra.awidget.utils.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SingleWidgetStore implements XmlElementList {

    //region Members

    private final Document document;
    private final Element root;
    public final int widgetId;

    //endregion

    public SingleWidgetStore(int widgetId) {
        this.widgetId = widgetId;

        document = XmlUtils.parseXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><widget/>");
        root = document.getDocumentElement();
        root.setAttribute("id", String.valueOf(this.widgetId));
    }

    public SingleWidgetStore(String xml) {
        document = XmlUtils.parseXml(xml);
        root = document.getDocumentElement();

        String id = root.getAttribute("id");

        // The root must carry a numeric id attribute; a missing or non-numeric one makes parseInt
        // throw NumberFormatException.
        this.widgetId = Integer.parseInt(id);
    }

    //region Public

    public final String getXmlString() {
        try {
            return XmlUtils.nodeToEscapedXml(root);
        } catch (Exception ex) {
            // A serialization failure is reported and gives null, so callers must handle a null
            // string.
            Kernel.reportException(ex, 32);
            return null;
        }
    }

    //endregion

    //region XmlElementList implementation

    @Override
    public Element getElement(int id) {
        // The id is ignored because there is only one element.
        return root;
    }

    @Override
    public void addElement(Element element) {

    }

    @Override
    public Element[] getElements() {
        return new Element[] { root };
    }

    @Override
    public Element getElementAt(int id) {
        return root;
    }

    //endregion
}
