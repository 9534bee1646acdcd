package com.briralia.handwrite.pages

import androidx.appcompat.app.AppCompatActivity

/**BASE ACTIVITY CLASS**/
abstract class BaseActivity: AppCompatActivity()
