/*
 * Read-only view of one launcher item's JSON settings, which LauncherPart.loadItems uses as the
 * widget item's configuration. It reads the same numbered fields as LauncherItem, with spanX from
 * field 5 and spanY from field 4. Only the swipe action can change after construction; the other
 * setters ignore their input. The description uses MiscUtils.firstNonNull on the title and the
 * key's name part.
 */
package com.torlatra.awidget.launcher;

import com.torlatra.awidget.contracts.PageItem;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.JsonFields;
import com.torlatra.awidget.utils.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsedLauncherItem implements PageItem {

    private final String title;
    private final String description;
    private final Integer spanX;
    private final Integer spanY;
    private final String packageKey;
    private SwipeType swipeAction;

    public ParsedLauncherItem(String itemConfig, String packageKey) throws JSONException {
        // Malformed JSON throws JSONException out of the constructor; LauncherPart reports it and
        // uses null settings instead.
        JSONObject configObj = new JSONObject(itemConfig);
        this.title = JsonFields.getString(3, configObj);
        this.spanX = JsonFields.getInteger(5, configObj);
        this.spanY = JsonFields.getInteger(4, configObj);
        this.description = JsonFields.getString(6, configObj);
        this.packageKey = packageKey;
        final String swipeAction1 = JsonFields.getFirstString(7, configObj);
        this.swipeAction = SwipeUtils.parseSwipeType(swipeAction1);
    }

    @Override
    public void setSwipeItem(SwipeType swipeItem) {
        this.swipeAction = swipeItem;
    }

    @Override
    public SwipeType getSwipeItem() {
        return swipeAction;
    }

    @Override
    public void setPageIndex(Integer pageIndex) {

    }

    @Override
    public Integer getPageIndex() {
        // Always null, because this item stores no page position.
        return null;
    }

    @Override
    public void setColumnIndex(Integer column) {

    }

    @Override
    public Integer getColumnIndex() {
        return spanX;
    }

    @Override
    public Integer getLastIndex() {
        return spanY;
    }

    @Override
    public String getSummary() {
        return description;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return MiscUtils.firstNonNull(title, packageKey);
    }
}
