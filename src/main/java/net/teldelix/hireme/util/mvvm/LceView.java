package net.teldelix.hireme.util.mvvm;

import android.support.annotation.Nullable;

/**
 * Interface for views, which implement <i>loading..content..error</i> (LCE) patterns.
 */
public interface LceView extends ShowErrorView {
    /**
     * e may be null. Implementations must handle both the null and non-null case.
     */
    void loadingFinished(@Nullable final Exception e);
    /**
     * e may be null here as well.
     */
    void saveFinished(@Nullable final Exception e);
}
