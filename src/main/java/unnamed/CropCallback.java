/*
 * Declares the calls the editor's pages make back to their host, so pages reach one another only
 * through it.
 */
package unnamed;

/**
 * The editor's page callback. CropPhotoEditActivity holds the one implementation and hands it to
 * every page: pages close themselves, show or hide the loading indicator, ask for reloads and open
 * the other pages through it.
 */
public interface CropCallback {
    /** Hides the loading indicator and closes the top page; on the time line, the activity. */
    void close();

    /**
     * Each call is to be matched by hideLoading or close, both of which take the indicator down.
     */
    void showLoading();

    void hideLoading();

    /** Reloads every open photo pager, then the time line. */
    void finishEditing();

    /** Reloads only the time line. */
    void onBackComplete();

    /** Opens the crop page in edit mode on one layer. */
    void onCrop(ImageLayer layer, long albumId);

    void onFilter(ImageLayer layer);

    void onAddInformation(ImageLayer layer);

    /** Opens the photo pager at this layer. */
    void openPhoto(ImageLayer layer);

    /** Opens the crop page in create mode on the whole original. */
    void onEditOriginal(OrigPhotoInfo origPhoto, long albumId);
}
