/*
 * Stand-in for the apwidgets library: the widgets that lie over the sketch, shown and hidden
 * together. See README.md.
 */
package apwidgets;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import processing.core.PApplet;

/**
 * Lays each added widget's view over the activity content at its x, y margins; show and hide
 * switch them all together.
 */
public class APWidgetContainer {
	private final PApplet applet;
	private final List<APWidget> widgets = new ArrayList<APWidget>();

	public APWidgetContainer(PApplet applet) {
		this.applet = applet;
	}

	public void addWidget(APWidget widget) {
		widget.view = widget.createView(applet);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widget.width, widget.height);
		params.leftMargin = widget.x;
		params.topMargin = widget.y;
		((ViewGroup) applet.findViewById(android.R.id.content)).addView(widget.view, params);
		widgets.add(widget);
	}

	public void show() {
		for (APWidget widget : widgets) {
			widget.view.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		for (APWidget widget : widgets) {
			widget.view.setVisibility(View.GONE);
		}
	}
}
