/*
 * Shows an avatar in a dialog through a full-size AvatarView that is not icon-sized, adjusts its
 * bounds, and starts with the default avatar drawable.
 */
package net.teldelix.hireme.util.ui;

import net.teldelix.hireme.R;

public class AvatarDialogFragment extends ParseImageDialogFragment {
    @Override
    public ParseImageView createImageView() {
        AvatarView av = new AvatarView(getActivity());
        av.setAdjustViewBounds(true);
        av.setIcon(false);
        av.setImageResource(R.drawable.avatar);
        return av;
    }
}
