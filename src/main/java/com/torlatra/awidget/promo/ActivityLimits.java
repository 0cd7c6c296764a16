package com.torlatra.awidget.promo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.phrase.Phrase;
import com.torlatra.awidget.R;
import com.torlatra.awidget.WidgetTypes;

/**
 * Tells a free user that the free limit for this widget kind is reached. The answer goes back
 * under "com.kbitubit.aw.res", 1 to buy pro and 2 to go on with the ad banner, with the widget
 * type and backup name it was opened with. Back cancels.
 */
public class ActivityLimits extends Activity implements View.OnClickListener {
    private String widgetType;
    private String backup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limits);

        Intent intent = getIntent();
        widgetType = intent.getStringExtra("com.kbitubit.aw.wt");
        backup = intent.getStringExtra("com.kbitubit.aw.backup");
        // A restore (900) makes a contact widget.
        int kind = "900".equals(widgetType) ? 0 : Integer.parseInt(widgetType);

        TextView message = (TextView) findViewById(R.id.limits_message);
        message.setText(Phrase.from(this, R.string.limits_message)
                .put("count", WidgetSlots.FREE_WIDGETS_PER_KIND)
                .put("kind", WidgetTypes.typeName(kind, this))
                .format());
        findViewById(R.id.limits_bt_buy).setOnClickListener(this);
        findViewById(R.id.limits_bt_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        data.putExtra("com.kbitubit.aw.wt", widgetType);
        data.putExtra("com.kbitubit.aw.backup", backup);
        data.putExtra("com.kbitubit.aw.res", view.getId() == R.id.limits_bt_buy ? 1 : 2);
        setResult(RESULT_OK, data);
        finish();
    }
}
