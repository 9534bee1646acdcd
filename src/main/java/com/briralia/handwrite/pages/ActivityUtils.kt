package com.briralia.handwrite.pages

import android.app.Activity

/**Result code set when the signature could not be saved**/
fun Activity.getFailureResultCode(): Int = 2
