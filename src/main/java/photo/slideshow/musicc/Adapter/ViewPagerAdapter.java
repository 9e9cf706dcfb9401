/*
 * Holds fragments and their titles in two parallel lists and serves them to a ViewPager by
 * position. Each addFragment call appends to both lists and notifies the pager.
 */
package photo.slideshow.musicc.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of fragments with their titles, in the order they are added. */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i in titles names the fragment at index i; addFragment is the only writer, so the two
     * lists always have the same length.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // SavedVideosActivity sets the adapter on its pager before it adds the pages, so each page added is announced.
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A position is valid only below getCount(); anything beyond the pages added throws from
        // the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
