package com.seltevex.android.sdk.proview.feature.preflight.feature.environment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seltevex.android.sdk.proview.feature.preflight.feature.environment.states.EnvironmentBaseState

/** The environment test's state, posted by its steps and observed by its parent. */
class EnvTestViewModel : ViewModel() {
    val state = MutableLiveData<EnvironmentBaseState>()

    fun postState(newState: EnvironmentBaseState) = state.postValue(newState)
}
