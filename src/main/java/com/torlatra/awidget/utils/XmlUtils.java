/*
 * DOM helpers: a recursive serialiser that writes text, CDATA, comments, processing instructions,
 * elements and documents, plus parsing from a string, child lookup by node name, and escaping of
 * the five XML special characters. nodeToXml calls escapeXml for text and attribute values when
 * escape is true, and recurses into every child node.
 */
package com.torlatra.awidget.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {
	public static String nodeToEscapedXml(Node node) {
		return nodeToXml(node, true);
	}

	/**
	 * Elements and documents fall to the last branch. Any other node type, such as an entity
	 * reference, is still written as an opening and closing tag around its children.
	 */
	public static String nodeToXml(Node node, boolean escape) {
		StringBuilder str = new StringBuilder();
		short type = node.getNodeType();
		if (type == Node.TEXT_NODE) {
			str.append(escape ? escapeXml(node.getNodeValue()) : node.getNodeValue());
		} else if (type == Node.CDATA_SECTION_NODE) {
			// The CDATA value and its children are written without escaping, since the section's
			// content is literal.
			str.append("<![CDATA[").append(node.getNodeValue());
			NodeList children = node.getChildNodes();
			int len = children.getLength();
			for (int i = 0; i < len; i++)
				str.append(nodeToXml(children.item(i), false));
			str.append("]]>");
		} else if (type == Node.COMMENT_NODE) {
			str.append("<!--").append(node.getNodeValue()).append("-->");
		} else if (type == Node.PROCESSING_INSTRUCTION_NODE) {
			str.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
		} else {
			if (type == Node.DOCUMENT_NODE) {
				// A document node writes only the declaration and its children, and gets no
				// closing tag.
				str.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			} else {
				StringBuffer atts = new StringBuffer();
				// Every attribute is followed by a space, so an element item with id 3 becomes
				// <item id="3" >.
				if (node.getAttributes() != null)
					for (int i = 0; i < node.getAttributes().getLength(); i++)
						atts.append(' ').append(node.getAttributes().item(i).getNodeName()).append("=\"")
								.append(escape ? escapeXml(node.getAttributes().item(i).getNodeValue())
										: node.getAttributes().item(i).getNodeValue())
								.append("\" ");
				str.append('<').append(node.getNodeName()).append(atts).append('>');
			}
			NodeList children = node.getChildNodes();
			int len = children.getLength();
			for (int i = 0; i < len; i++)
				str.append(nodeToXml(children.item(i), escape));
			if (node.getNodeType() != Node.DOCUMENT_NODE)
				str.append("</").append(node.getNodeName()).append('>');
		}
		return str.toString();
	}

	/**
	 * Any failure, including malformed XML or an unsupported encoding, is rethrown wrapped in a
	 * RuntimeException, so callers never see a checked exception.
	 */
	public static Document parseXml(String customAction) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it, to keep external entities out
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder dBuilder = factory.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes, and the stream is closed whether or not
			// parsing succeeds.
			InputStream bais = new ByteArrayInputStream(customAction.getBytes("UTF-8"));
			try {
				Document doc = dBuilder.parse(bais);
				return doc;
			} finally {
				bais.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    public static void setElementText(Element e, String text) {
        e.setTextContent(text);
    }

    public static void appendTextElement(Element parent, String elementName, String text) {
        Element element = parent.getOwnerDocument().createElement(elementName);
        // A null text leaves the new element empty. The element is always appended at the end of
        // the parent's children.
        if (text != null) setElementText(element, text);
        parent.appendChild(element);
    }

	public static String escapeXml(String str) {
        if (str == null) return null;

		// The ampersand must be replaced first. Otherwise the "&lt;" produced for "<" would become
		// "&amp;lt;".
		str = str.replace("&", "&amp;");
		str = str.replace("<", "&lt;");
		str = str.replace(">", "&gt;");
		str = str.replace("\"", "&quot;");
		str = str.replace("'", "&apos;");
		return str;
	}

	public static String getNodeText(Node node) {
        return node.getTextContent();
	}

    public static Node findChildByName(Element parent, String name) {
        NodeList nl = parent.getChildNodes();
        if (nl != null) {
            int len = nl.getLength();
            for (int i=0; i<len; i++) {
                // Only direct children are searched. The first node whose name matches exactly is
                // returned, and null is returned when there is none.
                if (nl.item(i).getNodeName().equals(name)) return nl.item(i);
            }
        }
        return null;
    }

    /**
     * Returns every direct child with that name in document order, or an empty list when there is
     * none.
     */
    public static ArrayList<Node> findChildrenByName(Element parent, String name) {
        ArrayList<Node> list = new ArrayList<Node>();
        NodeList nl = parent.getChildNodes();
        if (nl != null) {
            int len = nl.getLength();
            for (int i=0; i<len; i++) {
                if (nl.item(i).getNodeName().equals(name)) list.add(nl.item(i));
            }
        }
        return list;
    }
}
