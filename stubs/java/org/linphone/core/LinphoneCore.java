// Stand-in for the SIP stack (linphone core). No SIP traffic is made here: the core only keeps the calls in
// progress, in the order they were placed, so the dial code and the in-call screen can run.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {

    private final List<Call> calls = new ArrayList<>();

    /** Number of calls in progress. */
    public synchronized int getCallsNb() {
        return calls.size();
    }

    /** Places a call to the address and keeps it as in progress. */
    public synchronized Call invite(String address, String displayName) {
        Call call = new Call(address, displayName);
        calls.add(call);
        return call;
    }

    /** The most recently placed call still in progress, or null. */
    public synchronized Call getCurrentCall() {
        // Calls here have no state such as paused, so the last one placed always counts as
        // current.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Ends the call. */
    public synchronized void terminateCall(Call call) {
        calls.remove(call);
    }

    public synchronized void terminateAllCalls() {
        calls.clear();
    }

    /** A call in progress. */
    public static class Call {
        private final String address;
        private final String displayName;

        Call(String address, String displayName) {
            this.address = address;
            this.displayName = displayName;
        }

        public String getAddress() {
            return address;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
