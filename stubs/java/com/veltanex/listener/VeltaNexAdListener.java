// Stand-in for the VeltaNex ad network SDK: the events of an ad playing in a zone.
package com.veltanex.listener;

public interface VeltaNexAdListener {
    void onVeltaNexVideoStart(String zoneId);

    void onVeltaNexVideoPause(String zoneId);

    void onVeltaNexVideoResume(String zoneId);

    void onVeltaNexVideoFinish(String zoneId, boolean isComplete);

    void onVeltaNexVideoClose(String zoneId);

    void onVeltaNexVideoSkip(String zoneId);

    void onVeltaNexVideoClick(String zoneId);
}
