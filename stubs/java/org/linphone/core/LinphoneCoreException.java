// Stand-in for the SIP stack (linphone core): the error its account and call operations throw.
package org.linphone.core;

/**
 * Only a message constructor here; the real class also has constructors that take a cause.
 */
public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
