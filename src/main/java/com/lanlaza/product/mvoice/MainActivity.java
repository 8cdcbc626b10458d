/*
 * Hosts the main screen, where a navigation drawer and a toolbar button both switch one container
 * between five list fragments (invoices, quotations, payments, inventory, customers). The drawer
 * can also open trash, settings or a logout dialog. The shared field fragment, together with the
 * tag passed to loadFragment, records which list is showing. Both the drawer handler and the menu
 * dialog compare that tag before swapping, so the same list is not rebuilt, and each swap updates
 * the toolbar label. On creation the screen applies the stored locale and shows the invoice list.
 * It also offers a setup dialog when the saved company info has an empty gstin.
 */
package com.lanlaza.product.mvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Dialogs.LogoutDialog;
import com.lanlaza.product.mvoice.Fragments.CustomersListFragment;
import com.lanlaza.product.mvoice.Fragments.InventoryListFragment;
import com.lanlaza.product.mvoice.Fragments.InvoiceListFragment;
import com.lanlaza.product.mvoice.Fragments.PaymentListFragment;
import com.lanlaza.product.mvoice.Fragments.QuoteListFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so the menu dialog can move the drawer's checked item to match the list it
     * opens.
     */
    NavigationView navigationView;
    /**
     * The list currently in container_dashboard; its tag (set through loadFragment) is the only
     * record of which list that is, and every switch compares against it.
     */
    Fragment fragment;
    /**
     * Toolbar button that shows the current list's name and opens the menu dialog when tapped;
     * every switch must update its text.
     */
    MaterialButton fragmentName;
    ImageView report;
    SettingManager settingManager;
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    HashMap<String, String> sHashMap;
    /**
     * True only during the two seconds after a first back press; a second press in that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;


    /**
     * Runs before any resource is loaded, so wrapping the context with the stored language_value
     * here makes layouts and getString use the saved language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SettingManager settingManager = new SettingManager(newBase);
        HashMap<String, String> languageValue = settingManager.getLanguage();
        super.attachBaseContext(LocaleManager.onAttach(
                newBase, languageValue.get("language_value")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fragmentName = findViewById(R.id.btnFragment);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The invoice list is the default; label, drawer check and tag are set together so later
        // tag comparisons start from invoice_list_fragment.
        fragmentName.setText(getString(R.string.invoice));
        fragment = new InvoiceListFragment();
        navigationView.setCheckedItem(R.id.nav_invoice);
        loadFragment(fragment, "invoice_list_fragment");

        SettingManager manager = new SettingManager(this);
        HashMap<String, String> companyInfo = manager.getCompanyInfo();
        // An empty gstin in the stored company info is treated as first launch; the dialog sits on
        // top of the already-loaded invoice list.
        if (companyInfo.get("gstin").equals("")) {
            showFirstTimeDialog();
        }

        // The session manager is kept in a field because logout() uses it later.
        sessionManager = new UserSessionManager(this);
        hashMap = sessionManager.getUserDetails();
        fragmentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });


    }

    /**
     * Builds a card menu for the five lists, highlights the card whose tag matches the visible
     * fragment, and each card swaps the list (unless already shown) and closes the dialog.
     */
    private void showMenuDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MenuDialogStyle);
        builder.setView(view);

        final Dialog dialog = builder.create();
        // Transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        ImageView close;
        MaterialCardView invoice,quotation,payments,inventory,customer;
        TextView invoiceTv,quotationTv,paymentsTv,inventoryTv,customerTv;
        close=view.findViewById(R.id.ivClose);
        invoice=view.findViewById(R.id.cardInvoice);
        invoiceTv=view.findViewById(R.id.tvInvoice);
        quotation=view.findViewById(R.id.cardQuotation);
        quotationTv=view.findViewById(R.id.tvQuotation);
        payments=view.findViewById(R.id.cardPayments);
        paymentsTv=view.findViewById(R.id.tvPayments);
        inventory=view.findViewById(R.id.cardInventory);
        inventoryTv=view.findViewById(R.id.tvInventory);
        customer=view.findViewById(R.id.cardCustomer);
        customerTv=view.findViewById(R.id.tvCustomer);

        // Highlight the card of the currently shown list
        switch (fragment.getTag()){
            case "invoice_list_fragment":
                invoiceTv.setTextColor(getResources().getColor(R.color.white));
                invoice.setBackground(getResources().getDrawable(R.drawable.bg_menu));
                break;
            case "quote_list_fragment":
                quotationTv.setTextColor(getResources().getColor(R.color.white));
                quotation.setBackground(getResources().getDrawable(R.drawable.bg_menu));
                break;
            // The payments list uses the tag payment_list_dialog; this string must stay identical
            // here, in the payments click handler and in onNavigationItemSelected, or the
            // highlight and reload checks stop matching.
            case "payment_list_dialog":
                paymentsTv.setTextColor(getResources().getColor(R.color.white));
                payments.setBackground(getResources().getDrawable(R.drawable.bg_menu));
                break;
            case "inventory_list_fragment":
                inventoryTv.setTextColor(getResources().getColor(R.color.white));
                inventory.setBackground(getResources().getDrawable(R.drawable.bg_menu));
                break;
            case "customers_list_fragment":
                customerTv.setTextColor(getResources().getColor(R.color.white));
                customer.setBackground(getResources().getDrawable(R.drawable.bg_menu));
                break;
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the invoice list is already showing, nothing is reloaded and the dialog
                // just closes; otherwise label, drawer check and container change together.
                if (!fragment.getTag().equals("invoice_list_fragment")) {
                    fragmentName.setText(getString(R.string.invoice));
                    fragment = new InvoiceListFragment();
                    navigationView.setCheckedItem(R.id.nav_invoice);
                    loadFragment(fragment, "invoice_list_fragment");
                }
                dialog.cancel();
            }
        });

        quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.getTag().equals("quote_list_fragment")) {
                    fragmentName.setText(getString(R.string.quotation));
                    fragment = new QuoteListFragment();
                    navigationView.setCheckedItem(R.id.nav_quotation);
                    loadFragment(fragment, "quote_list_fragment");
                }
                dialog.cancel();
            }
        });

        payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.getTag().equals("payment_list_dialog")) {
                    fragmentName.setText(getString(R.string.payments));
                    fragment = new PaymentListFragment();
                    navigationView.setCheckedItem(R.id.nav_payments);
                    loadFragment(fragment, "payment_list_dialog");
                }
                dialog.cancel();
            }
        });

        inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.getTag().equals("inventory_list_fragment")) {
                    fragmentName.setText(getString(R.string.inventory));
                    fragment = new InventoryListFragment();
                    navigationView.setCheckedItem(R.id.nav_inventory);
                    loadFragment(fragment, "inventory_list_fragment");
                }
                dialog.cancel();
            }
        });

        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.getTag().equals("customers_list_fragment")) {
                    fragmentName.setText(getString(R.string.customer));
                    fragment = new CustomersListFragment();
                    navigationView.setCheckedItem(R.id.nav_customer);
                    loadFragment(fragment, "customers_list_fragment");
                }
                dialog.cancel();
            }
        });

    }

    /**
     * Shown on first launch: the close icon and Later only close the dialog, while Add closes it
     * and opens Setting with is_first_time set to true.
     */
    private void showFirstTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_first_time,null,false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.MenuDialogStyle);
        alertDialog.setView(view);
        final Dialog dialog = alertDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        ImageView cancel=view.findViewById(R.id.ivClose);
        Button btnLater,btnAdd;
        btnLater = view.findViewById(R.id.btnLater);
        btnAdd = view.findViewById(R.id.btnAdd);

        cancel.setOnClickListener((v -> dialog.cancel()));
        btnLater.setOnClickListener((v -> dialog.dismiss()));
        btnAdd.setOnClickListener((v -> {
            dialog.dismiss();
            Intent intent = new Intent(MainActivity.this,Setting.class);
            intent.putExtra("is_first_time",true);
            startActivity(intent);
        }));


    }

    /**
     * An open drawer is closed first; otherwise back must be pressed twice within 2000 ms to
     * leave, e.g. presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s just show the
     * snackbar again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;

            Snackbar snackbar = Snackbar.make(findViewById(R.id.container_dashboard), "Please click BACK again to exit",
                    Snackbar.LENGTH_SHORT).setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
            snackbar.show();
            // Clears the flag after 2000 ms, so a lone press never leaves a pending exit armed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * List items swap the fragment only when a different list is chosen, and all items close the
     * drawer; trash, settings and logout return early so the container is left untouched.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Stays null unless one of the five list cases picks a new fragment; that value is what
        // reaches loadFragment below.
        String tag = null;
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        switch (id) {
            case R.id.nav_invoice:
                drawerLayout.closeDrawer(GravityCompat.START);
                if (!fragment.getTag().equals("invoice_list_fragment")) {
                    fragment = new InvoiceListFragment();
                    fragmentName.setText(getString(R.string.invoice));
                    tag = "invoice_list_fragment";

                }
                break;
            case R.id.nav_quotation:
                drawerLayout.closeDrawer(GravityCompat.START);
                if (!fragment.getTag().equals("quote_list_fragment")) {
                    fragment = new QuoteListFragment();
                    fragmentName.setText(getString(R.string.quotation));
                    tag = "quote_list_fragment";
                }
                break;
            case R.id.nav_payments:
                drawerLayout.closeDrawer(GravityCompat.START);
                if (!fragment.getTag().equals("payment_list_dialog")) {
                    fragment = new PaymentListFragment();
                    fragmentName.setText(getString(R.string.payments));
                    tag = "payment_list_dialog";
                }
                break;
            case R.id.nav_inventory:
                drawerLayout.closeDrawer(GravityCompat.START);
                if (!fragment.getTag().equals("inventory_list_fragment")) {
                    fragment = new InventoryListFragment();
                    fragmentName.setText(getString(R.string.inventory));
                    tag = "inventory_list_fragment";
                }
                break;
            case R.id.nav_customer:
                drawerLayout.closeDrawer(GravityCompat.START);
                if (!fragment.getTag().equals("customers_list_fragment")) {
                    fragment = new CustomersListFragment();
                    fragmentName.setText(getString(R.string.customer));
                    tag = "customers_list_fragment";
                }
                break;
            case R.id.nav_trash:
                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(this, Trash.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            case R.id.nav_setting:
                drawerLayout.closeDrawer(GravityCompat.START);
                // is_first_time false tells Setting it was opened from the drawer, unlike the true
                // value sent from the first-time dialog.
                Intent intent = new Intent(this, Setting.class);
                intent.putExtra("is_first_time",false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            case R.id.nav_logout:
                drawerLayout.closeDrawer(GravityCompat.START);
                LogoutDialog dialog=new LogoutDialog();
                dialog.show(this.getSupportFragmentManager(), "logout_dialog");
                return true;
        }
        // Reached only by the five list cases (or an unmatched id); trash, settings and logout
        // have already returned.
        loadFragment(fragment, tag);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces whatever is in container_dashboard with the given fragment under the given tag; a
     * null fragment does nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_dashboard, fragment, tag).commit();
            return true;
        }
        return false;
    }

    /**
     * Public so code outside this class can end the session; it clears it through logoutUser,
     * opens SelectLanguage with a reverse slide, and finishes this activity so back cannot return
     * to it.
     */
    public void logout() {
        sessionManager.logoutUser();
        Intent intent = new Intent(this, SelectLanguage.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
