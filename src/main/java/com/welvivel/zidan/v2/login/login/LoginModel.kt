/*
 * Holds the typed username and password as LiveData in a ViewModel.
 */
package com.welvivel.zidan.v2.login.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginModel : ViewModel() {
    var username = MutableLiveData<String>()
    var password = MutableLiveData<String>()
}
