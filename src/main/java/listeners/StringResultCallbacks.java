package listeners;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

public interface StringResultCallbacks
        extends FragmentCallbacks {
    void onTextEntered(String text);

    void onCodeChanged(String code);

    void onTitleChanged(String title);

    void onSubtitleChanged(String subtitle);

    void onDescriptionChanged(String description);

    void onApplicationChanged(RApplication application);

    /**
     * Takes a boxed Long, so a null id can be passed, unlike with a primitive long.
     */
    void onIdChanged(Long id);
}
