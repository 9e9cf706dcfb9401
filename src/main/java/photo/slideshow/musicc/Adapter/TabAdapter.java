/*
 * Draws a row of tab icons, one per entry in tabList. The selected tab shows its drawable from
 * press_buttons and every other tab shows its drawable from unpress_buttons. A click only reports
 * the position to OnTabClick; the highlight moves only when the owner calls updateIndicator, which
 * rebinds the old and new tabs.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnTabClick;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {

    ArrayList<String> tabList = new ArrayList<>();
    Context context;
    /**
     * Starts at 0, so the first tab is drawn pressed before any click.
     */
    int selectedTab = 0;
    OnTabClick onTabClick;
    /**
     * Drawable ids indexed by tab position; both arrays need at least as many entries as tabList,
     * or binding a later tab reads past the end.
     */
    int[] press_buttons;
    int[] unpress_buttons;

    public TabAdapter(Context context, ArrayList<String> tabList, int[] press_buttons, int[] unpress_buttons,
                      OnTabClick onTabClick) {
        this.context = context;
        this.tabList = tabList;
        this.onTabClick = onTabClick;
        this.press_buttons = press_buttons;
        this.unpress_buttons = unpress_buttons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_rec_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The icon is picked per bind by comparing with selectedTab; with selectedTab 1 and three
        // tabs, positions 0 and 2 get unpress_buttons[0] and [2], and position 1 gets
        // press_buttons[1].
        if (selectedTab == position)
            holder.tabIcon.setImageResource(press_buttons[position]);
        else
            holder.tabIcon.setImageResource(unpress_buttons[position]);
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tabIcon;
        LinearLayout tabClick;

        public ViewHolder(View itemView) {
            super(itemView);
            tabClick = itemView.findViewById(R.id.tabClick);
            tabIcon = itemView.findViewById(R.id.tabIcon);
            Helper.setSize(tabIcon, 216, 140, true);

            // Only the position is handed back, so the owner can switch content first and then
            // call updateIndicator to move the highlight.
            tabClick.setOnClickListener(view -> {
                onTabClick.onTabClickListener(getAdapterPosition());
            });
        }
    }

    /**
     * Both rows are notified so the old tab rebinds with its unpressed icon. For example, moving
     * from tab 0 to tab 2 rebinds row 0 unpressed and row 2 pressed. Passing the tab that is
     * already selected notifies the same row twice with no visible change.
     */
    public void updateIndicator(int selectedPosition) {
        int previousTab = selectedTab;
        selectedTab = selectedPosition;
        notifyItemChanged(previousTab);
        notifyItemChanged(selectedTab);
    }

}
