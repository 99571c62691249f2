package baselibrary.karision.com.baselibrary.model;

import java.io.Serializable;

/**
 * Marker of the models handed to an INetListenner.
 */
public interface IBaseModel extends Serializable {
}
