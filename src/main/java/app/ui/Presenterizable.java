package app.ui;

import model.ProfilePresenter;

public interface Presenterizable {
    /**
     * Attaches the presenter that backs this screen.
     */
    void attachPresenter(ProfilePresenter presenter);
}
