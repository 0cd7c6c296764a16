/*
 * Links one backup file to the app's widget preferences. Reading turns each stored widget element
 * into a GroupKey carrying its id, kind, display name, summary and the file path. Writing copies a
 * widget's preference slots into the in-memory document, which reaches disk only when clear() is
 * called after all writes.
 */
package com.torlatra.awidget.group;

import android.content.Context;

import com.torlatra.awidget.PreferencesStore;
import com.torlatra.awidget.WidgetFactory;
import com.torlatra.awidget.WidgetTypes;
import com.torlatra.awidget.utils.MiscUtils;
import com.torlatra.awidget.utils.Pair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Class for work with backup file - add widget's data to backup file
 */
public class BackupFileReader {

    private final WidgetXmlStore store;

    public BackupFileReader(String filename) {
        store = new WidgetXmlStore(filename);
    }

    public List<GroupKey> readWidgets(Context context) {
        Element[] elements = store.getElements();
        List<GroupKey> result = new ArrayList<GroupKey>(elements.length);

        for (Element e : elements) {
            int itemId = MiscUtils.parseIntOrZero(e.getAttribute("id"));
            String type = WidgetXmlStore.readItemValue(e, "WidgetType");
            String nameId = WidgetXmlStore.readItemValue(e, "ContactName");

            // Elements whose id parses to 0, or that have no WidgetType item, are skipped, so the
            // result can be shorter than the element count.
            if (itemId != 0 && type != null) {
                int widgetKind = WidgetTypes.typeFromCode(type);
                String name;
                String desc = WidgetFactory.renderXmlList(context, e, widgetKind);

                if (nameId == null) {
                    name = String.valueOf(itemId);
                } else {
                    name = nameId;
                }

                // For an element with id 12 the summary reads '12, <type name>; <description>'.
                String content = String.valueOf(itemId) + ", " + WidgetTypes.typeName(widgetKind, context) + "; " + desc;

                result.add(new GroupKey(itemId, widgetKind, store.getPath(), name, content));
            }
        }

        return result;
    }

    public void clear() {
        // The store ignores the argument and overwrites the file with the whole current document,
        // so this is the save step.
        store.addElement(null);
    }

    public void writeWidget(Context context, GroupKey widget) {
        PreferencesStore manager = new PreferencesStore(context);

        List<Pair<String, String>> items = manager.getSlotEntries(context, widget.kind);
        String lookupKey = manager.getSlotValue(context, widget.kind);

        store.writeWidget(widget.kind, items, lookupKey);
    }
}
