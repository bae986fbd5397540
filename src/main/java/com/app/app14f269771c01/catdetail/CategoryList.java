/*
 * Shows a paged list of entries for the category id saved in preferences, fetching each page by
 * form-encoded POST through Volley and appending it to a RecyclerView inside a NestedScrollView.
 * onCreate sets up the scroll listener and request queue, then calls getData for page 1. getData
 * builds the request with getDataFromServer and advances the page counter, and a successful reply
 * goes through parseData into the shared arrayList that the inner adapter renders. The loading
 * string gates paging: getData sets it to "false", and only a statuscode "1" reply or a network
 * error sets it back to "true". A native ad is requested once during creation and placed in a
 * template view when it arrives.
 */
package com.app.app14f269771c01.catdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.app14f269771c01.R;
import com.app.app14f269771c01.activity.Home;
import com.app.app14f269771c01.adapter.Category;
import com.app.app14f269771c01.adapter.Constants;
import com.app.app14f269771c01.adapter.CustomProgressBar;
import com.app.app14f269771c01.adapter.ReplaceFont;
import com.app.app14f269771c01.adapter.TypefaceSpan;
import com.app.app14f269771c01.adapter.UtilMethods;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the paging state, the Volley queue, the adapter and the native ad loader; all
 * callbacks here run on the main thread and share these fields.
 */
public class CategoryList extends AppCompatActivity {

    /**
     * Backing list shared by reference with the adapter, so items appended by parseData show after
     * notifyDataSetChanged.
     */
    ArrayList<Category>  arrayList;
    RecyclerView cat_list;
    CatogeryAdapter catogeryAdapter;

    LinearLayout mProgressLay;

    RequestQueue requestQueue;


    StringRequest stringRequest;

    /**
     * Progress dialog used only while the first page loads; later pages use mProgressLay instead.
     */
    CustomProgressBar pDialog = new CustomProgressBar();

    /**
     * Next page number to request; getData sends the current value and then increments it, and the
     * error listener rolls it back.
     */
    int position = 1;

    /**
     * Paging gate kept as a string: "true" lets a scroll to the end request another page, "false"
     * blocks it.
     */
    String loading = "true";

    NestedScrollView mMainPage;

    /**
     * Read from preferences in onCreate, but getParams overwrites it on every request from the
     * category id.
     */
    String action_type;

    LinearLayoutManager HorizontalLayout,mLayoutManager;

    RecyclerView.LayoutManager RecyclerViewLayoutManager;

    TemplateView template;
    private AdLoader adLoader;
    /**
     * Set in the ad callback; showNativeAd reads it to decide between showing the template and
     * loading an ad.
     */
    private boolean adLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);


        // Swaps the typeface of every text view under the content root to the semibold asset font.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),
                "fonts/HKGrotesk-SemiBold.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        // Title is the saved category name, with the semibold font span covering its whole length.
        SpannableString spannableString=new SpannableString(UtilMethods.getPreferenceString(getApplicationContext(),"catogery_name"));
        spannableString.setSpan(new TypefaceSpan(this, "HKGrotesk-SemiBold.otf"),0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);

        action_type = UtilMethods.getPreferenceString(getApplicationContext(),"action_type");

        mProgressLay = findViewById(R.id.mProgressLay);
        cat_list = findViewById(R.id.mResultDetail);
        mMainPage = findViewById(R.id.mMainPage);
        template = findViewById(R.id.nativeTemplateView);

        mMainPage.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the scroll view is its content; for example bottom 2400, view
                // height 1600 and scrollY 800 give diff 0.
                View view = mMainPage.getChildAt(mMainPage.getChildCount() - 1);
                int diff = (view.getBottom() - (mMainPage.getHeight() + mMainPage.getScrollY()));

                // diff is 0 only when the last child's bottom lines up with the bottom of the
                // visible area, meaning the user has scrolled to the end. Each hit requests the
                // next page, unless a page is still loading or the last page has come.
                if (diff == 0 && loading.equals("true")) {
                    requestQueue.getCache().clear();
                    getData();
                }
            }
        });

        mLayoutManager  = new LinearLayoutManager(CategoryList.this);
        cat_list.setLayoutManager(mLayoutManager);

        arrayList = new ArrayList<>();

        // The queue must exist before getData runs below and before the scroll listener can fire,
        // since both use it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.getCache().clear();

        // Clears the Volley cache after every finished request, success or failure.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();

            }
        });


        // Offline, the whole layout is replaced by the no-connection view, and Retry opens Home
        // rather than retrying here.
        if (UtilMethods.isConnectedToInternet(getApplicationContext())) {

            getData();

        } else {
            setContentView(R.layout.no_internet_connection);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            TextView mRetry = findViewById(R.id.mRetry);
            mRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                }
            });

        }

        // getData above only queues the request and its reply is delivered on the main thread
        // after onCreate returns, so the adapter is set before parseData calls
        // notifyDataSetChanged.
        catogeryAdapter = new CatogeryAdapter(getApplicationContext(), arrayList);
        cat_list.setAdapter(catogeryAdapter);
        cat_list.setItemAnimator( new DefaultItemAnimator() );
        // Turning off the list's own nested scrolling leaves the NestedScrollView to do all
        // scrolling, so its scroll listener sees the end of the content.
        cat_list.setNestedScrollingEnabled(false);
        // When an ad loads, the callback styles the template with the background field and hands
        // it the ad, then marks adLoaded.
        adLoader = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle template_style = new NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(background).build();
                        template = findViewById(R.id.nativeTemplateView);
                        template.setStyles(template_style);
                        template.setNativeAd(nativeAd);
                        adLoaded = true;
                    }
                })
                .build();

        // adLoaded is still false here, so this call starts the ad request.
        showNativeAd();

    }




    private ColorDrawable background;
    /**
     * Sets loading to "false" before queueing so repeated scroll events at the bottom do not send
     * the same page twice; for example, position 1 requests page 1 and leaves position at 2.
     */
    private void  getData()
    {
        requestQueue.getCache().clear();
        loading = "false";
        requestQueue.add(getDataFromServer(position));
        position++;
    }

    /**
     * Builds the POST for page requestCount; the value is captured by the listeners, which use it
     * to choose which indicator to hide and which page to roll back to.
     */
    private StringRequest getDataFromServer(final int requestCount)
    {
        if (requestCount == 1)
        {
            showDialog();
        }
        else
        {
            mProgressLay.setVisibility(View.VISIBLE);

        }
        stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // An empty body hides the indicator but leaves loading "false", so no more
                        // pages are requested.
                        if (response.equals(""))
                        {
                            if (requestCount == 1)
                            {
                                hideDialog();
                            }
                            else
                            {

                                mProgressLay.setVisibility(View.GONE);
                            }
                        }

                        else
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("CategoryList", jsonObject.getString("statuscode"));
                                // Status "1" means entries came back: they are appended and paging
                                // is opened again.
                                if (jsonObject.getString("statuscode").equals("1"))
                                {


                                    parseData(response);
                                    loading = "true";

                                    if (requestCount == 1)
                                    {
                                        hideDialog();
                                    }
                                    else
                                    {
                                        mProgressLay.setVisibility(View.GONE);

                                    }

                                }

                                else if (jsonObject.getString("statuscode").equals("2"))
                                {
                                    // Status "2" only hides the indicator; loading stays "false",
                                    // which ends paging.
                                    if (requestCount == 1)
                                    {
                                        hideDialog();

                                    }
                                    else
                                    {
                                        mProgressLay.setVisibility(View.GONE);

                                    }
                                }
                            }

                            catch (JSONException e)
                            {
                                // Unparseable JSON hides the indicator and also leaves paging
                                // closed.
                                if (requestCount == 1)
                                {
                                    hideDialog();
                                }
                                else
                                {
                                    mProgressLay.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        // The failed page is asked for again on the next scroll to the end.
                        position = requestCount;
                        loading = "true";
                        if (requestCount == 1)
                        {
                            hideDialog();

                        }
                        else
                        {
                            mProgressLay.setVisibility(View.GONE);

                        }
                    }
                }
        )
        {

            // Picks the action from the saved category id: "12" gives cat_list_data2 and "10"
            // gives cat_list_data. A non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                if (Integer.parseInt(UtilMethods.getPreferenceString(getApplicationContext(),"catogery_id")) > 10  )
                {
                    action_type = "cat_list_data2";
                }
                else
                {
                    action_type = "cat_list_data";

                }

                Log.e("CategoryList",UtilMethods.getPreferenceString(getApplicationContext(),"catogery_id"));
                params.put("action", action_type);
                params.put("cat_id", UtilMethods.getPreferenceString(getApplicationContext(),"catogery_id") );
                // The server receives the page number as a decimal string, starting at "1".
                params.put("position", String.valueOf(requestCount));
                params.put("api_key", Constants.API_KAY);
                return params;
            }

            // Declares the form-encoded content type for the POST body built from getParams.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return headers;
            }
        };
        return stringRequest;
    }

    /**
     * Appends one Category per entry of the "data" array, storing "last_date" in the image field,
     * which the adapter later shows as the date. For 12 entries, placeholders go before indices 5
     * and 10, adding 14 items.
     */
    private void parseData(String response)
    {

        try
        {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++)
            {

                // every fifth entry is preceded by an ad placeholder item
                if (i > 0)
                {
                    if (i % 5 == 0) {
                        // The placeholder copies the same entry's id, date and name, and differs
                        // only in the ad flag.
                        Category adPlaceholder = new Category();
                        adPlaceholder.setId(array.getJSONObject(i).getString("id"));
                        adPlaceholder.setImage(array.getJSONObject(i).getString("last_date"));
                        adPlaceholder.setName(array.getJSONObject(i).getString("name"));
                        adPlaceholder.setAd(true);
                        arrayList.add(adPlaceholder);

                    }
                }

                Category category = new Category();
                category.setId(array.getJSONObject(i).getString("id"));
                category.setImage(array.getJSONObject(i).getString("last_date"));
                category.setName(array.getJSONObject(i).getString("name"));
                category.setAd(false);
                arrayList.add(category);

            }


        }

        catch (JSONException e)
        {
            // Entries added before a malformed one stay in the list, and the adapter is still
            // notified below.
            e.printStackTrace();

        }
        catogeryAdapter.notifyDataSetChanged();


    }

    /**
     * Adapter over the activity's list; each row shows a name, its first word, a date and an
     * image, and opens a detail screen on tap.
     */
    public class CatogeryAdapter extends RecyclerView.Adapter<CatogeryAdapter.MyViewHolder>
    {

        private ArrayList<Category> categories;
        Context context;
        /**
         * Holds whichever entry was bound last; it is overwritten on every bind.
         */
        Category item;
        LinearLayout mNoMatch;

        public CatogeryAdapter(Context context, ArrayList<Category> categories)
        {
            this.context = context;
            this.categories = categories;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_deatil_list_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            item = categories.get(position);

            // Ad rows hide both inner layouts, so the row shows nothing; normal rows show only the
            // main layout.
            if (categories.get(position).isAd()){
                holder.mAdlay.setVisibility(View.GONE);
                holder.mMainlay.setVisibility(View.GONE);
            }
            else {
                holder.mAdlay.setVisibility(View.GONE);
                holder.mMainlay.setVisibility(View.VISIBLE);
            }

            holder.item_name.setText(Html.fromHtml(item.getName()));



            // Splits the name on runs of whitespace; "Bank Clerk Exam" gives "Bank" as bits[0]. A
            // name with leading whitespace gives an empty first element.
            String[] bits = categories.get(position).getName().split("\\s+");

            holder.mLocation.setText(bits[0]);

            Typeface italicfont = Typeface.createFromAsset(this.context.getAssets(), "fonts/HKGrotesk-Italic.otf");
            Typeface boldFonts = Typeface.createFromAsset(this.context.getAssets(), "fonts/HKGrotesk-Bold.otf");
            holder.item_name.setTypeface(boldFonts);


            // Saves the row's id and first word for the detail screen to read, then starts it.
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context, not
            // an activity.
            holder.mMainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CategotyListDetails.class);
                    UtilMethods.savePreference(getApplicationContext(),"cat_id",categories.get(position).getId());
                    UtilMethods.savePreference(getApplicationContext(),"cat_type",holder.mLocation.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


            // With no saved image_url every row shows the bundled drawable; otherwise that URL is
            // loaded, falling back to the same drawable on error.
            if (UtilMethods.getPreferenceString(context, "image_url").equals("")) {
                Picasso.with(context).load(R.drawable.ic_exam).error( R.drawable.ic_exam).into(holder.mMainImg);
            } else {
                Picasso.with(context).load(UtilMethods.getPreferenceString(context, "image_url")).error( R.drawable.ic_exam).into(holder.mMainImg);

            }


            // The image field holds the entry's last_date; an empty one shows a fixed placeholder
            // text.
            if (categories.get(position).getImage().equals("")){
                holder.mDate.setText("No Date Added");

            }
            else {
                holder.mDate.setText(Html.fromHtml(item.getImage()));


            }




        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView item_name,mDate;
            public ImageView mMainImg;
            public TextView mLocation;
            public LinearLayout mMainlay,mAdlay;
            public AdView adView;



            /**
             * Applies the regular font to the inflated row and caches its child views for reuse in
             * onBindViewHolder.
             */
            public MyViewHolder(View view) {
                super(view);
                ReplaceFont replaceFont = new ReplaceFont(context.getAssets(),
                        "fonts/HKGrotesk-Regular.otf");
                replaceFont.replaceFonts((ViewGroup) view);
                item_name = view.findViewById(R.id.mName);
                mDate = view.findViewById(R.id.mDate);
                mMainImg = view.findViewById(R.id.mMainImg);
                mLocation = view.findViewById(R.id.mLocation);
                mMainlay = view.findViewById(R.id.mMainlay);
                mAdlay = view.findViewById(R.id.mAdlay);
                adView = view.findViewById(R.id.ad_view);




            }
        }

        /**
         * Replaces the adapter's list reference, so entries later appended to the activity's
         * arrayList no longer appear.
         */
        public void filter(ArrayList<Category> users) {
            categories = users;
            if (users.size() == 0) {
                mNoMatch.setVisibility(View.VISIBLE);
            } else {
                mNoMatch.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {

            super.onAttachedToRecyclerView(recyclerView);
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return categories == null ? 0 : categories.size();
        }


    }

    /**
     * Shows the blocking progress dialog used while page 1 loads.
     */
    public void showDialog() {
        pDialog.show(this,"Please Wait...");

    }

    /**
     * Dismisses the dialog opened by showDialog; it is only called for page 1 requests.
     */
    public void hideDialog() {
        pDialog.dialog.dismiss();

    }


    /**
     * Stops the queue so no pending page request is dispatched after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * super is not called, so this screen is not finished; Home is started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));

    }

    /**
     * Makes the template visible if an ad has already arrived; otherwise asks for one.
     */
    private void showNativeAd()
    {
        if (adLoaded)
        {
            template.setVisibility(View.VISIBLE);
        }

        else
        {
            loadNativeAd();
        }
    }

    /**
     * Sends a default ad request; the result arrives in the loader's native ad callback set up in
     * onCreate.
     */
    private void loadNativeAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);
    }

}
