// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu): a side menu laid
// over an activity. Kept small: no dragging or animation. setMenu inflates the menu layout;
// attachToActivity adds this view (full size, on top) to the activity's content frame
// (android.R.id.content), hidden, so the menu's views are part of the activity's view tree
// and activity.findViewById(...) finds them. showMenu() shows it (a test or caller can open
// it), showContent(...) hides it again, as does a tap on the uncovered strip. The menu takes
// the full width minus the behind offset.
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** attachToActivity mode: the menu slides over the content. */
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int behindOffset;

    public SlidingMenu(Activity activity) {
        super(activity);
        setVisibility(GONE);
        // Swallow touches on the uncovered strip and close the menu there.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(true);
            }
        });
    }

    /** Inflates the given layout as the menu. */
    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        menu.setClickable(true); // taps on the menu's background do not close it
        addView(menu, menuParams());
    }

    /** Adds the (hidden) menu on top of the activity's content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // This stub ignores slideStyle and moves the view on a repeat call; the library throws
        // when already attached.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Width in pixels of the content strip left uncovered when the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = Math.max(0, offset);
        if (menu != null) {
            menu.setLayoutParams(menuParams());
        }
    }

    /** Hides the menu. */
    public void showContent(boolean animate) {
        // The animate flag is ignored in this stub; the SlidingMenu library animates the close
        // when it is true.
        setVisibility(GONE);
    }

    /** Shows the menu. */
    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    private FrameLayout.LayoutParams menuParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        return params;
    }
}
