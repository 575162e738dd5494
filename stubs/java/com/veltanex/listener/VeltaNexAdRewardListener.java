// Stand-in for the VeltaNex ad network SDK: where the reward of a rewarded video is reported.
package com.veltanex.listener;

import com.veltanex.sdk.VeltaNexAdReward;

public interface VeltaNexAdRewardListener {
    void onVeltaNexAdReward(VeltaNexAdReward veltaNexAdReward);
}
