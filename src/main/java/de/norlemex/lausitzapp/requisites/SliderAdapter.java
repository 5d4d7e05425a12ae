/*
 * Pager adapter over fragments kept in the order they were added, so page n is the n-th fragment
 * added. addImageFragment wraps a bitmap in a page fragment that keeps it in its arguments. This
 * lets the state-saving pager rebuild the page after its fragment has been destroyed.
 */
package de.norlemex.lausitzapp.requisites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SliderAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public SliderAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public void addFragment(Fragment f) {
        mFragments.add(f);
    }

    public void addImageFragment(Bitmap bm) {
        mFragments.add(new SliderPageImageFragment(bm));
    }

    public static class SliderPageImageFragment extends Fragment {
        /**
         * The framework makes a page anew from this constructor and the arguments, which hold the
         * bitmap.
         */
        public SliderPageImageFragment() {
        }

        private SliderPageImageFragment(Bitmap bm){
            Bundle args = new Bundle();
            // The key must match the one read in onCreateView, because only the arguments bundle,
            // not fields, comes back when the page is rebuilt.
            args.putParcelable("bitmap", bm);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imgView = new ImageView(container.getContext());
            // The image view fills the whole page.
            imgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setImageBitmap((Bitmap) getArguments().getParcelable("bitmap"));
            return imgView;
        }
    }
}
