/*
 * Holds DOM Elements with indexed access, appending and array export.
 */
package com.torlatra.awidget.contracts;

import org.w3c.dom.Element;

public interface XmlElementList {
    Element getElement(int index);
    void addElement(Element element);
    Element[] getElements();
    Element getElementAt(int idx);
}
