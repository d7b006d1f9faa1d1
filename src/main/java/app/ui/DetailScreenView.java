/*
 * Adds detail-screen title, loading indicator, detail id and finishing to ScreenView.
 */
package app.ui;

public interface DetailScreenView extends ScreenView {
    void setDetailTitle(String title);
    void showDetailLoading();
    void hideDetailLoading();
    void setDetailId(Long id);
    void finishDetail();
}
