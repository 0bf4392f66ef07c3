package com.mivorio.dev623844.app721507;

/** Told which photo of the index was tapped. */
public interface PhotoClickListener {
    /**
     * itemIndex is the photo's position in the index.
     */
    void openContent(int itemIndex);
}
