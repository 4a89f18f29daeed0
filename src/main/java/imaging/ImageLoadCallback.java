package imaging;

/** Told when an offer image has been fetched into the ImageCache. */
public interface ImageLoadCallback {
    void onImageLoaded(String id);
}
