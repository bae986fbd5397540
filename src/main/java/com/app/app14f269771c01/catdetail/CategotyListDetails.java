package com.app.app14f269771c01.catdetail;

import androidx.appcompat.app.AppCompatActivity;

// The screen of one entry; CategoryList only starts it after saving cat_id and cat_type.
public class CategotyListDetails extends AppCompatActivity {
}
