/*
 * Connects BaseNavDrawerActivity's annotated fields and click handlers to the views found under a
 * source view, on top of the parent binding. Required views must exist, while the optional ones
 * (business program, logo, login, create, professional) may be absent and are then skipped. Each
 * bound view that got a listener is kept so unbind can detach the listener, after it clears the
 * activity's fields.
 */
package com.talnezo.ui.base;

import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class BaseNavDrawerActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Held until unbind; its null state marks the binding as already cleared.
   */
  private BaseNavDrawerActivity target;

  private View viewBusinessProgram;

  private View viewDrawerToggle;

  private View viewLogo;

  private View viewLogin;

  private View viewCreate;

  private View viewProfessional;

  @UiThread
  public BaseNavDrawerActivity_ViewBinding(BaseNavDrawerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Optional lookup: the field stays null when the layout has no counter view.
    target.drawerCounter = Utils.findOptionalViewAsType(source, R.id.drawerCounter, "field 'drawerCounter'", TextView.class);
    view = source.findViewById(R.id.btn_nav_business_program);
    // Found with plain findViewById, so a missing button leaves the field null and no listener is
    // attached.
    target.btBusinessProgram = Utils.castView(view, R.id.btn_nav_business_program, "field 'btBusinessProgram'", Button.class);
    if (view != null) {
      viewBusinessProgram = view;
      // The debounce filters rapid repeated clicks across bound views so one tap triggers only one
      // handler call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.anonymousProgramBusiness();
        }
      });
    }
    // Required lookup: a layout without the toggle fails here with a message naming both the field
    // and the click method.
    view = Utils.findRequiredView(source, R.id.drawerToggle, "field 'drawerToggle' and method 'drawerToggleClick'");
    target.drawerToggle = Utils.castView(view, R.id.drawerToggle, "field 'drawerToggle'", ImageView.class);
    viewDrawerToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.drawerToggleClick();
      }
    });
    // The drawer, navigation view and logo image are required fields but get no listeners, so they
    // are not kept for unbind.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.paypalLogo = Utils.findRequiredViewAsType(source, R.id.paypal_logo, "field 'paypalLogo'", ImageView.class);
    view = source.findViewById(R.id.img_logo);
    if (view != null) {
      viewLogo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.logoClick();
        }
      });
      // The long-click result is passed back unchanged, so the activity decides whether the press
      // is consumed.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          return target.logoLongClick();
        }
      });
    }
    view = source.findViewById(R.id.btn_nav_login);
    if (view != null) {
      viewLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.anonymousLogin();
        }
      });
    }
    view = source.findViewById(R.id.btn_nav_create);
    if (view != null) {
      viewCreate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.anonymousCreate();
        }
      });
    }
    view = source.findViewById(R.id.btn_nav_professional);
    if (view != null) {
      viewProfessional = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.anonymousProfessionalLogin();
        }
      });
    }
  }

  @Override
  public void unbind() {
    BaseNavDrawerActivity target = this.target;
    // A second unbind call throws instead of clearing fields twice.
    if (target == null)     throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.drawerCounter = null;
    target.btBusinessProgram = null;
    target.drawerToggle = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.paypalLogo = null;

    if (viewBusinessProgram != null) {
      viewBusinessProgram.setOnClickListener(null);
      viewBusinessProgram = null;
    }

    // Detached without a null check because the toggle is a required view that the constructor
    // always stores.
    viewDrawerToggle.setOnClickListener(null);
    viewDrawerToggle = null;

    if (viewLogo != null) {
      viewLogo.setOnClickListener(null);
      viewLogo.setOnLongClickListener(null);
      viewLogo = null;
    }

    if (viewLogin != null) {
      viewLogin.setOnClickListener(null);
      viewLogin = null;
    }

    if (viewCreate != null) {
      viewCreate.setOnClickListener(null);
      viewCreate = null;
    }

    if (viewProfessional != null) {
      viewProfessional.setOnClickListener(null);
      viewProfessional = null;
    }

    // The parent binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
