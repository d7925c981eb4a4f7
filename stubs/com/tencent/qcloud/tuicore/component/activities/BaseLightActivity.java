// Stands in for the chat kit's BaseLightActivity: the base of the kit's light-themed screens.
package com.tencent.qcloud.tuicore.component.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseLightActivity extends AppCompatActivity {
}
