package org.brivonix.monitor.view.features;

import com.elvadex.base.BaseView;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.user.entity.BaseEntity;

/**
 * Callbacks of the camera profile requests (CameraPresenter).
 */
public class CameraView {

    /**
     * A view that implements both interfaces gets two onSuccess overloads, told apart only by the
     * parameter type.
     */
    public interface CameraBaseView extends BaseView {
        /**
         * Receives camera profile operations that return only the base status.
         */
        void onSuccess(BaseEntity baseEntity);
    }

    public interface CameraGetDataView extends BaseView {
        /**
         * Receives the fetched camera profiles.
         */
        void onSuccess(ProfilEntity profilEntity);
    }

}
