package com.teltelix.cardv.utils;

import android.util.Xml;

import com.teltelix.cardv.entity.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the device command config (assets/allconfig.xml) into a tree: every element is a node
 * named after its tag, with its text as value. Sections are the children of the root element.
 */
public class ConfigXmlParser {

    private static ConfigXmlParser instance;
    private TreeNode root;

    public static ConfigXmlParser getInstance() {
        if (instance == null) {
            instance = new ConfigXmlParser();
        }
        return instance;
    }

    public void parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        TreeNode current = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                TreeNode node = new TreeNode();
                node.name = parser.getName();
                if (current == null) {
                    root = node;
                } else {
                    current.addChild(node);
                    node.parent = current;
                }
                current = node;
            } else if (type == XmlPullParser.TEXT && !parser.isWhitespace()) {
                current.value = parser.getText().trim();
            } else if (type == XmlPullParser.END_TAG) {
                current = current.parent;
            }
        }
    }

    /**
     * The first node with this name, searching breadth-first; null if there is none.
     */
    public TreeNode getNode(String name) {
        ArrayList<TreeNode> nodes = root.findAllNamed(name);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public TreeNode getSection(String name) {
        return root.findChild(name);
    }

    /**
     * The text of the child key of the node nodeName.
     */
    public String getValue(String nodeName, String key) {
        return getNode(nodeName).findChild(key).value;
    }
}
