/*
 * Builds the main screen from two grids fed by the same MyTextList page, an EditText and a page
 * button, and sends menu choices to fragments or other activities. The page field is shared state:
 * both adapters are built from it, the page button advances it and wraps it to 0 once MyTextList
 * returns an empty page, and the list click uses it to number the chosen sign. Sign and about
 * pages are added over R.id.container on the back stack, and a back-stack listener puts the app
 * name back as title when that stack empties. The interstitial exists only if the remove-ads flag
 * was unset at creation, and list taps show it only then.
 */
package jp.zallalix.android.hieroglyph;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The main screen: a keyboard grid that types signs into the EditText, a page button, and a list
 * grid whose signs open their own page. Both grids show the same page of MyTextList.
 */
public class MainActivity extends AppCompatActivity {
    EditText editText;
    GridView keyboardGrid, listGrid;
    KeyboardGridArrayAdapter keyboardAdapter;
    ListGridArrayAdapter listAdapter;

    /**
     * Stays null once "removeads" is owned, so no ad is loaded or shown.
     */
    AdMobInterstitial adMobInterstitial = null;
    /**
     * Zero-based page index; page n covers the codes from 0x13000 + n*100 on.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The flag is read only at creation, so a later change of it does not touch an existing
        // adMobInterstitial.
        if (!PrefAccessAddon.flugRemoveAdsPref(this)) {
            adMobInterstitial = new AdMobInterstitial(this);
        }

        editText = findViewById(R.id.editText);
        keyboardGrid = findViewById(R.id.keyboardGrid);
        listGrid = findViewById(R.id.listGrid);
        Button btnPage = findViewById(R.id.buttonPage);

        // Both adapters start on the same page; later the keyboard adapter is refreshed in place
        // while the list adapter is replaced.
        keyboardAdapter = new KeyboardGridArrayAdapter(this, R.layout.keyboard_grid_content, page);
        keyboardGrid.setAdapter(keyboardAdapter);
        listAdapter = new ListGridArrayAdapter(this, R.layout.list_grid_content, page);
        listGrid.setAdapter(listAdapter);

        //キーボード: カーソル位置に入力
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart gives -1 when there is no selection, and the clamp then
                // inserts at 0. Example: text "AB" with the cursor at 1 and key 1 gives "A",
                // U+13001, "B".
                int cursor = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(cursor, keyboardAdapter.hiero(position));
            }
        });

        //一覧: 1文字の画面を開く
        listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is 1-based across all pages and zero-padded to four digits: page 1,
                // position 1 gives 1*100 + 1 + 1 = 102, so "0102".
                String number = String.format("%04d", page * MyTextList.PAGE_SIZE + position + 1);
                // The ad is shown after the fragment transaction is committed; commit is
                // asynchronous, so the fragment attaches on a later main-looper pass.
                showFragment(HieroOneFragment.newInstance(listAdapter.hiero(position), number));
                if (adMobInterstitial != null) {
                    adMobInterstitial.showInterstitial(MainActivity.this);
                }
            }
        });

        // The last page is followed by page 0 again.
        btnPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page++;
                // A fresh MyTextList is built only to test for emptiness: page 11 would start at
                // 0x13000 + 1100 = 0x1344C, past 0x1342E, so it is empty and the page returns to
                // 0.
                if (new MyTextList().hierolist(page).isEmpty()) {
                    page = 0;
                }
                keyboardAdapter.refreshHieroList(page);
                // The field must be replaced, not only the grid's adapter, because the list click
                // listener reads listAdapter.hiero at click time.
                listAdapter = new ListGridArrayAdapter(MainActivity.this, R.layout.list_grid_content, page);
                listGrid.setAdapter(listAdapter);
            }
        });

        // The fragments set their own titles; the main screen gets its own back.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // Only an empty stack restores app_name; popping one of several stacked
                        // fragments leaves the title as it is.
                        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            setTitle(R.string.app_name);
                        }
                    }
                });
    }

    /**
     * add rather than replace keeps the grids underneath, and addToBackStack lets back remove the
     * fragment and fires the listener above.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //ActionBarのメニュー操作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The argument 0 or 1 picks which page AboutFragment shows; any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_about:
                showFragment(AboutFragment.newInstance(0));
                return true;
            case R.id.action_updateinfo:
                showFragment(AboutFragment.newInstance(1));
                return true;
            case R.id.action_updatenotes:
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            case R.id.action_removeads:
                startActivity(new Intent(this, AddonActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
