package ok.ok.app.bean;

import java.io.Serializable;

/**
 * Base of the beans parsed from the server's replies.
 */
public abstract class Entity implements Serializable {
}
