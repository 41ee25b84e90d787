/*
 * Locates views and describes them as ViewNode records. buildViewNode walks from a view up to its
 * window root, then back down, building a path string from class names, child indices, tags and
 * resource names, and collecting list positions into leaf. It pairs these with the page name, the
 * view's size and center, and texts from ViewUtils.collectTexts. getChildIndex resolves adapter
 * positions for RecyclerView-like parents. findViewByMenuItem searches MenuHelper's menu root
 * windows for the view bound to a MenuItem.
 */
package app.device;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.embedapplog.R;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ViewFinder {
    /**
     * Returns the child's adapter position for AndroidX or support RecyclerView parents, falling
     * back to getChildPosition when the support call throws. Other parents go to
     * ViewTypeChecker.invokeCachedMethod only when ViewTypeChecker.targetFound is set; otherwise
     * the result is -1.
     */
    public static int getChildIndex(View child, ViewGroup parent) {
        if (ViewTypeChecker.isAndroidXRecyclerView(parent)) {
            return ((RecyclerView) parent).getChildAdapterPosition(child);
        } else if (ViewTypeChecker.isSupportRecyclerView(parent)) {
            try {
                return ((android.support.v7.widget.RecyclerView) parent).getChildAdapterPosition(child);
            } catch (Throwable t) {
                return ((android.support.v7.widget.RecyclerView) parent).getChildPosition(child);
            }
        } else if (ViewTypeChecker.targetFound) {
            return ViewTypeChecker.invokeCachedMethod(parent, child);
        }
        return -1;
    }

    /**
     * Returns null when the view or any ancestor ViewGroup carries the ignore tag, or when no
     * Activity can be found from the view's context.
     */
    public static ViewNode buildViewNode(View view) {
        if (ViewUtils.isIgnored(view)) {
            return null;
        }
        Activity activity = ActivityFinder.findActivity(view.getContext());
        if (activity == null) {
            return null;
        }
        String itemName = null;
        // parents holds the view first and the root last, so index size - 1 is the top and the
        // downward walk runs from high to low indices.
        List<View> parents = new ArrayList<>(8);
        ViewParent parent = view.getParent();
        parents.add(view);
        while (parent instanceof ViewGroup) {
            if (ViewUtils.isIgnored((View) parent)) {
                return null;
            } else {
                parents.add((ViewGroup) parent);
                parent = parent.getParent();
            }
        }
        int size = parents.size();
        View top = (View) parents.get(size - 1);
        MenuHelper.init();
        String path = MenuHelper.getWindowPrefix(top);
        boolean isMenuItem = false;
        // A window root that is not the main window and has no View parent gets its class name
        // appended, plus its name from ViewUtils.getViewName. A non-null tag under 84159242 on it
        // sets isMenuItem, after which getViewName returns only tagged names.
        if (!MenuHelper.isMainWindow(top) && !(top.getParent() instanceof View)) {
            path += StringDecoder.decode("") + ViewUtils.getClassName(top.getClass());
            String viewName = ViewUtils.getViewName(top, false);
            if (viewName != null) {
                Object viewIndex = top.getTag(84159242);
                if (viewIndex != null) {
                    isMenuItem = true;
                }
                path += StringDecoder.decode("") + viewName;
            }
        }
        ArrayList<String> leaf = null;
        if (top instanceof ViewGroup) {
            ViewGroup current = (ViewGroup) top;
            String fullpath = path;
            // The condition i-- > 0 makes the first pass use size - 2, skipping the top that was
            // already handled, and the last pass use index 0, the target view. For example, size 3
            // visits indices 1 and 0.
            for (int i = size - 1; i-- > 0; ) {
                View child = (View) parents.get(i);
                Object name = child.getTag(R.id.tag_view_name);
                // A tag_view_name tag replaces fullpath outright but is appended to path, and the
                // class and index logic for this level is skipped.
                if (name != null) {
                    fullpath = StringDecoder.decode("") + name;
                    path += StringDecoder.decode("") + name;
                } else {
                    String className = ViewUtils.getClassName(child.getClass());

                    // index starts as the plain child position. ViewPagers substitute their
                    // current page, and AdapterViews add the first visible position, so child 2
                    // with first visible 40 gives 42. Other known types use the adapter position
                    // when getChildIndex finds one.
                    int index = current.indexOfChild(child);
                    if (ViewTypeChecker.isAndroidXViewPager(current)) {
                        index = ((ViewPager) current).getCurrentItem();
                    } else if (ViewTypeChecker.isSupportViewPager(current)) {
                        index = ((android.support.v4.view.ViewPager) current).getCurrentItem();
                    } else if (current instanceof AdapterView) {
                        index += ((AdapterView) current).getFirstVisiblePosition();
                    } else if (ViewTypeChecker.isKnownViewType(current)) {
                        int i2 = getChildIndex(child, current);
                        if (i2 >= 0) {
                            index = i2;
                        }
                    }

                    if (current instanceof ExpandableListView) {
                        ExpandableListView list = (ExpandableListView) current;
                        // For ExpandableListView the flat index is unpacked into group and child
                        // positions. Both go into leaf for a child row, and only the group goes in
                        // for a group row.
                        long packedPosition = list.getExpandableListPosition(index);
                        if (ExpandableListView.getPackedPositionType(packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                            int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                            if (childPosition != -1) {
                                if (leaf == null) {
                                    leaf = new ArrayList<>(4);
                                }
                                leaf.add(String.valueOf(groupPosition));
                                leaf.add(String.valueOf(childPosition));
                                path += StringDecoder.decode("") + className + StringDecoder.decode("");
                                fullpath += StringDecoder.decode("") + groupPosition + StringDecoder.decode("") + childPosition + StringDecoder.decode("") + className + StringDecoder.decode("");
                            } else {
                                if (leaf == null) {
                                    leaf = new ArrayList<>(4);
                                }
                                leaf.add(String.valueOf(groupPosition));
                                path += StringDecoder.decode("") + className + StringDecoder.decode("");
                                fullpath += StringDecoder.decode("") + groupPosition + StringDecoder.decode("") + className + StringDecoder.decode("");
                            }
                        } else {
                            // An index with no packed position counts as a header if it is below
                            // the header count, otherwise as a footer numbered from the first
                            // footer. With count 12 and 2 footers, index 11 gives footerIndex 1.
                            if (index < list.getHeaderViewsCount()) {
                                path += StringDecoder.decode("") + index + StringDecoder.decode("") + className + StringDecoder.decode("");
                                fullpath += StringDecoder.decode("") + index + StringDecoder.decode("") + className + StringDecoder.decode("");
                            } else {
                                int footerIndex = index - (list.getCount() - list.getFooterViewsCount());
                                path += StringDecoder.decode("") + footerIndex + StringDecoder.decode("") + className + StringDecoder.decode("");
                                fullpath += StringDecoder.decode("") + footerIndex + StringDecoder.decode("") + className + StringDecoder.decode("");
                            }
                        }

                    } else if (ViewUtils.isListLike(current)) {
                        // A List tag under 84159247 maps positions to item names. The index is
                        // reduced modulo the list size, and the mapped name, cut to 20 characters,
                        // becomes itemName, which is later passed to collectTexts.
                        Object mapping = current.getTag(84159247);
                        if (mapping instanceof List) {
                            List<String> mappingList = (List<String>) mapping;
                            if (mappingList.size() > 0) {
                                index = ViewUtils.wrapIndex(mappingList, index);
                                itemName = ViewUtils.sanitizeName(mappingList.get(index));
                            }
                        }
                        if (leaf == null) {
                            leaf = new ArrayList<>(4);
                        }
                        // Every list-like level appends its index to leaf, so leaf lists positions
                        // from the outermost list to the innermost.
                        leaf.add(String.valueOf(index));
                        path += StringDecoder.decode("") + className + StringDecoder.decode("");
                        fullpath += StringDecoder.decode("") + className + StringDecoder.decode("") + index + StringDecoder.decode("");
                    } else if (ViewTypeChecker.isAndroidXSwipeRefresh(current) || ViewTypeChecker.isSupportSwipeRefresh(current)) {
                        path += StringDecoder.decode("") + className + StringDecoder.decode("");
                        fullpath += StringDecoder.decode("") + className + StringDecoder.decode("");
                    } else {
                        path += StringDecoder.decode("") + className + StringDecoder.decode("") + index + StringDecoder.decode("");
                        fullpath += StringDecoder.decode("") + className + StringDecoder.decode("") + index + StringDecoder.decode("");
                    }

                    // Once a level's name comes from a 84159242 tag, isMenuItem stays true, and
                    // deeper views without that tag contribute no resource name.
                    String viewName = ViewUtils.getViewName(child, isMenuItem);
                    if (viewName != null) {
                        Object viewIndex = child.getTag(84159242);
                        if (viewIndex != null) {
                            isMenuItem = true;
                        }
                        path += StringDecoder.decode("") + viewName;
                        fullpath += StringDecoder.decode("") + viewName;
                    }
                }

                // The descent stops at the first non-ViewGroup. That can only be the target view,
                // because every other entry in parents came from a ViewGroup parent.
                if (child instanceof ViewGroup) {
                    current = (ViewGroup) child;
                } else {
                    break;
                }
            }
        }

        // PageInfo's current page name is used first, and the Activity's simple class name is the
        // fallback when it is empty.
        String pageName = PageInfo.currentPageName();
        if (TextUtils.isEmpty(pageName)) {
            pageName = activity.getClass().getSimpleName();
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // The center is relative to the view's own bounds and uses integer division, so a 301x100
        // view gives 150 and 50.
        return new ViewNode(
                pageName,
                path,
                width,
                height,
                width / 2,
                height / 2,
                ViewUtils.collectTexts(view, itemName),
                leaf
        );
    }

    /**
     * Returns null for a null item. Only root views whose class equals MenuHelper.menuRootClass
     * are searched, depth first. A reflection failure from MenuHelper.getMenuItem is printed and
     * ends the whole search with null.
     */
    public static View findViewByMenuItem(MenuItem item) {
        if (null == item)
            return null;
        MenuHelper.init();
        View[] rootViews = MenuHelper.getWindowViews();
        try {
            for (View rootView : rootViews) {
                if (rootView.getClass() == MenuHelper.menuRootClass) {
                    View view = findViewByMenuItemRecursive(rootView, item);
                    if (null != view)
                        return view;
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by reference equality. A view bound to the item is returned before its children are
     * examined, and the first match in child order wins.
     */
    public static View findViewByMenuItemRecursive(View view, MenuItem item) throws IllegalAccessException, InvocationTargetException {
        if (MenuHelper.getMenuItem(view) == item) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View targetView = findViewByMenuItemRecursive(viewGroup.getChildAt(i), item);
                if (null != targetView)
                    return targetView;
            }
        }
        return null;
    }
}
