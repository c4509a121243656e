package com.prirovio.alquran;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens. */
public class ActivityBase extends AppCompatActivity {
}
