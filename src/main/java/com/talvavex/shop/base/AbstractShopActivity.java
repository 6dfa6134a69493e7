/*
 * Base screen for the shop: when a layout is set, it binds the shared header and tab bar views and
 * toggles them through the show methods. View clicks open the home, search, scan and basket
 * screens, and the options menu handles info and logout. Subclasses must call super.onCreate
 * before setContentView, because the window title is dropped there and requestWindowFeature only
 * works before content is added. It registers itself with BasketDataManager on create and on
 * start, and each notification calls updateBasketCount to redraw the basket tab label from the
 * shared count.
 */
package com.talvavex.shop.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBICallback;
import com.talvavex.shop.basket.BasketActivity;
import com.talvavex.shop.home.HomeActivity;
import com.talvavex.shop.home.StartActivity;
import com.talvavex.shop.net.ShopRequest;
import com.talvavex.shop.scan.ScanActivity;
import com.talvavex.shop.search.SearchActivity;

public class AbstractShopActivity extends Activity implements RBICallback {

	private TextView m_title;
	private ProgressBar m_progressBar;
	private Button m_backButton;
	private Button m_basketButton;
	private ImageView m_logo;
	protected LinearLayout m_content;
	/**
	 * Subclasses set this to true before super.onCreate runs to keep the window title bar.
	 */
	protected boolean hasWindowTitle = false;

	/**
	 * Has no effect until setContentView has found the bar title view; the title is shown first,
	 * since it may have been hidden.
	 */
	public void setBarTitle(String text) {
		
		if (m_title != null) {
			this.showBarTitle(true);
			m_title.setText(text);
		}
	}

	public void setBarTitle(int id) {
		setBarTitle(this.getResources().getString(id));
	}
	
	public void trackActivity(String name){
	}

	/**
	 * Each call also resets the title to 18 sp bold, whichever value is passed.
	 */
	public void showBarTitle(boolean value) {
		if (m_title != null) {
			m_title.setTextSize(18.0F);
			m_title.setTypeface(null, Typeface.BOLD);
			
			if (value) {
				m_title.setVisibility(View.VISIBLE);
			}
			else {
				// to avoid resizing on showing the title
				m_title.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the bar, so the layout does not shift
	 * when it appears; the progress bar and logo follow the same rule.
	 */
	public void showBackButton(boolean value) {
		
		if (m_backButton != null) {
			if (value) {
				m_backButton.setVisibility(View.VISIBLE);
			}
			else {
				m_backButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showProgressBar(boolean value) {
		
		if (m_progressBar != null) {
			if (value) {
				m_progressBar.setVisibility(View.VISIBLE);
			}
			else {
				m_progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showLogo(boolean value) {
		
		if (m_logo != null) {
			if (value) {
				m_logo.setVisibility(View.VISIBLE);
			}
			else {
				m_logo.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads the shared count: above zero, the tab shows the article label plus the count in
	 * brackets in bold, so 3 gives the label followed by " (3)"; at zero it shows the plain basket
	 * label in normal weight.
	 */
	public void updateBasketCount () {
		
		int num = BasketDataManager.instanceOf().numberOfArticles();
				
		if (m_basketButton != null) {
			if (num > 0) {
				m_basketButton.setTypeface(null, Typeface.BOLD);
				m_basketButton.setText(this.getResources().getString(R.string.ArticleNumberOfArticle) + " (" + num + ")");
			}
			else {
				m_basketButton.setTypeface(null, Typeface.NORMAL);
				m_basketButton.setText(this.getResources().getString(R.string.HomeBasket));
			}
		}
	}
	
	/**
	 * Every layout is searched for the shared ids; any id a layout lacks leaves its field null,
	 * and the show methods then skip it. All chrome starts hidden, and subclasses turn on what
	 * they need after this call.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// init
		m_backButton = this.findViewById(R.id.button_back);
		m_logo = findViewById(R.id.logo);
		m_title = findViewById(R.id.bar_title);
		m_progressBar = findViewById(R.id.progress_bar);
		m_content = findViewById(R.id.content_layout);
		m_basketButton = this.findViewById(R.id.button_tab_basket);
	
		this.showBackButton(false);
		this.showLogo(false);
		this.showBarTitle(false);
		this.showProgressBar(false);
		this.updateBasketCount();
	}
		
	/**
	 * Used as an onClick handler: it closes this screen and returns to the one below it.
	 */
	public void goBack(View  view) {
		super.finish();
	}
  	
	public void showHome(View view) {
		Intent myIntent = new Intent(this, HomeActivity.class);
		startActivity(myIntent);
    }
	
	public void showSearch(View view) {
		Intent myIntent = new Intent(this, SearchActivity.class);
		startActivity(myIntent);
    }
	
	public void showScan(View view) {
		Intent myIntent = new Intent(this, ScanActivity.class);
		startActivity(myIntent);
    }
	
	public void showBasket(View view) {
		Intent myIntent = new Intent(this, BasketActivity.class);
		startActivity(myIntent);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        if (!hasWindowTitle) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        // Only one callback is held, so the most recently created or started screen replaces the
        // earlier one as receiver of basket updates.
        BasketDataManager.instanceOf().registerCallback(this);
    }
	
	/**
	 * A screen that comes back to the front takes the basket updates again and shows the count
	 * that changed while it was away.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    BasketDataManager.instanceOf().registerCallback(this);
	    this.updateBasketCount();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    BasketDataManager.instanceOf().unregisterCallback(this);
	}
    
    /**
     * The three info entries open InfoActivity with a base file name, which it turns into a
     * language-specific asset. Logout ends the server session without waiting for a reply, since
     * no feedback receiver is set, then opens the start screen with the logout flag. Other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        int id = item.getItemId();
        
        if (id == R.id.menu_info_info){
        	Intent intent = new Intent(this, InfoActivity.class);
        	intent.putExtra("filename", "info");
			startActivity(intent);
        }
        else if (id == R.id.menu_info_contact){
        	Intent intent = new Intent(this, InfoActivity.class);
        	intent.putExtra("filename", "contact");
			startActivity(intent);
        }
        else if (id == R.id.menu_info_agb){
        	Intent intent = new Intent(this, InfoActivity.class);
        	intent.putExtra("filename", "agb");
			startActivity(intent);
        }
        else if (id == R.id.menu_info_logout){
        	// log out over server
        	ShopRequest request = new ShopRequest();
            request.serverFeedback = null;
    	    request.endSession();
            	
        	// to start activity
        	Intent intent = new Intent(this, StartActivity.class);
        	intent.putExtra("logout", "yes");
			startActivity(intent);
        }
        else {
        	return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the info and login menu; returning true lets it show.
        getMenuInflater().inflate(R.menu.info_login, menu);
        return true;
    }
    
	// RBICallback

	@Override
	public void callback(Object obj) {
		// Called by BasketDataManager after the count changes; the passed object is ignored.
		this.updateBasketCount();
	}
    
}
