package diskcache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class CacheStrategies {
    /** Page images: the source and the decoded image are both kept on disk. */
    public static final CacheStrategy IMAGE_STRATEGY = new CacheStrategy(DiskCacheStrategy.ALL);

    private CacheStrategies() {
    }
}
