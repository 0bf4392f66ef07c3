/*
 * Builds one viewer page from its arguments bundle. newInstance stores the path, title, caption
 * and caption visibility there and hands over the activity's image loader. onCreateView reads them
 * back to fill the layout and asks the loader for the photo. setCaptionVisible updates both the
 * bundle and the live caption view. captionView exists only between onCreateView and
 * onDestroyView, so callers may reach a page whose view is gone.
 */
package com.mivorio.dev623844.app721507;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Set by newInstance outside the arguments bundle, so it is null on a page rebuilt from saved
     * state.
     */
    private AsyncImageLoader loader;
    /**
     * Non-null only while the page has a view, so setCaptionVisible may find it null and then only
     * updates the arguments.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, AsyncImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // INVISIBLE rather than GONE keeps the caption's space, so toggling it does not shift the
        // rest of the page.
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        // A page restored by the fragment manager comes back without the activity's loader.
        if (loader == null) {
            loader = AsyncImageLoader.create(getActivity());
        }
        String path = args.getString(PATH);
        // The tag is set before the load so that ImageLoadTask can tell, when the photo arrives,
        // whether this view still wants it.
        photo.setTag(path);
        BitmapDrawable drawable = loader.load(path, new ImageLoadTask(photo, path));
        // A drawable returned at once is shown now. Clearing the tag makes ImageLoadTask ignore
        // any later delivery for this view, because path.equals(null) is false.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /** Kept in the arguments, so a page made again later shows the same state; a menu click fades it. */
    public void setCaptionVisible(boolean visible, boolean fromMenu) {
        // Written even when the view is gone, so the next onCreateView picks up the new state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView != null) {
            captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (fromMenu) {
                // The visibility is already set before the fade starts, so the end state does not
                // depend on the animation finishing.
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
