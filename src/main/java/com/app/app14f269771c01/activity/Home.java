package com.app.app14f269771c01.activity;

import androidx.appcompat.app.AppCompatActivity;

// The app's home screen; CategoryList only starts it.
public class Home extends AppCompatActivity {
}
