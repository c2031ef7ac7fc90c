/*
 * Refreshes the home screen widget. On each update it reads the widget model from the controller
 * and builds a RemoteViews with a background logo, two image and text entries and two buttons. It
 * attaches a launch PendingIntent to each clickable area and pushes the result to every instance
 * of this provider. The model is fetched into mWidget at the start of each refresh, so nothing is
 * carried over between updates. An image that fails to load is logged, and that view stays as the
 * layout draws it.
 */
package com.motorola.container40.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.motorola.brapps.MainActivity;
import com.motorola.brapps.R;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.exception.ResourceNotFoundException;
import com.motorola.container40.model.Widget;
import com.motorola.container40.model.WidgetAction;
import com.motorola.container40.model.WidgetContent;
import com.motorola.container40.resource.ResourceManager;

public class ContainerWidget extends AppWidgetProvider {

    private Widget mWidget;

    /**
     * Ignores the ids it is given and lets createViews look up all ids for this provider itself.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Retrieve the widget layout.
        createViews(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void createViews(Context context) {
        // Get widget content from controller.
        mWidget = ContainerController.getInstance(context).getWidget();

        // Find the widget id from your class's provider
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, ContainerWidget.class);
        // Every placed instance of this provider gets the same views.
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);

        // Build the widget update
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        try {
            Bitmap widgetBackground = ResourceManager.getInstance(context).getImageBitmap(mWidget.getBackground());
            views.setImageViewBitmap(R.id.logo, widgetBackground); // sets
                                                                   // background
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Only entries 0 and 1 are read, so the array must hold at least two items.
        WidgetContent widgetContent[] = mWidget.getWidgetContent();

        try {
            // Sets drawable left image 1.
            Bitmap widgetContent0 = ResourceManager.getInstance(context).getImageBitmap(widgetContent[0].getImage());
            views.setImageViewBitmap(R.id.imageView, widgetContent0);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Sets text 1.
        views.setTextViewText(R.id.textView, widgetContent[0].getDescription());

        try {
            // Sets drawable left image 2.
            Bitmap widgetContent1 = ResourceManager.getInstance(context).getImageBitmap(widgetContent[1].getImage());
            views.setImageViewBitmap(R.id.imageView2, widgetContent1);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

        // Sets text 2
        views.setTextViewText(R.id.textView2, widgetContent[1].getDescription());

        // Action for top right screen.
        WidgetAction aWidgetTopRight = new WidgetAction();
        // The two buttons have no WidgetContent of their own. Their type and command come from the
        // widget fields and are wrapped in WidgetAction objects, so the controller builds their
        // intents the same way as for the entries.
        aWidgetTopRight.setType(mWidget.getActionTopRight());
        aWidgetTopRight.setCommand(mWidget.getCommandTopRight());

        // Action for bottom right screen.
        WidgetAction aWidgetBottomRight = new WidgetAction();
        aWidgetBottomRight.setType(mWidget.getActionBottomRight());
        aWidgetBottomRight.setCommand(mWidget.getCommandBottomRight());

        // Intent 1 image/text 1
        Intent mIntent = ContainerController.getInstance(context).getIntent(widgetContent[0].getAction(), context);
        // setFlags replaces whatever flags the controller put on the intent with only
        // FLAG_ACTIVITY_CLEAR_TASK.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is the intent's hash code, so the four pending intents normally get
        // different codes. Because of that, FLAG_UPDATE_CURRENT does not merge one into another
        // when their intents compare equal.
        PendingIntent pI0 = PendingIntent.getActivity(context, mIntent.hashCode(), mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Intent 2 image/text 2
        mIntent = ContainerController.getInstance(context).getIntent(widgetContent[1].getAction(), context);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pI1 = PendingIntent.getActivity(context, mIntent.hashCode(), mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Intent 3 button 1
        mIntent = ContainerController.getInstance(context).getIntent(aWidgetTopRight, context);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pI2 = PendingIntent.getActivity(context, mIntent.hashCode(), mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Intent 4 button 2
        mIntent = ContainerController.getInstance(context).getIntent(aWidgetBottomRight, context);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pI3 = PendingIntent.getActivity(context, mIntent.hashCode(), mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Starts app.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

        // Sets onclick actions/
        views.setOnClickPendingIntent(R.id.logo, pendingIntent);
        // The logo, set just above, opens MainActivity with request code 0; the two images and the
        // two buttons use the four intents built from the model.
        views.setOnClickPendingIntent(R.id.imageView, pI0);
        views.setOnClickPendingIntent(R.id.imageView2, pI1);
        views.setOnClickPendingIntent(R.id.buy, pI2);
        views.setOnClickPendingIntent(R.id.buy2, pI3);

        // Sends the same views to all ids found at the start of this refresh.
        manager.updateAppWidget(appWidgetIds, views);
    }
}
