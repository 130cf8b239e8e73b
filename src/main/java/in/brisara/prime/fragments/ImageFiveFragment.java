/*
 * Shows a fixed layout with no data or listeners, inflating it without attaching because the
 * container adds the returned view itself.
 */
package in.brisara.prime.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.brisara.prime.R;

public class ImageFiveFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_five, container, false);
    }
}
