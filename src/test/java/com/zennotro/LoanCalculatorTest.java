package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.LoanTools.CarLoanActivity;
import com.zennotro.activity.LoanTools.LoanActivity;
import com.zennotro.activity.LoanTools.LoanCalculatorActivity;
import com.zennotro.activity.LoanTools.LoanResultActivity;
import com.zennotro.activity.LoanTools.MortgageActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.fragment.LoanTools.FragmentBjLoanResult;
import com.zennotro.fragment.LoanTools.FragmentBxLoanResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan calculators (贷款工具), from their input screens to the figures LoanResultActivity shows.
 * Expected figures are worked out by hand: r = annual rate / 12, n = months, P = amount;
 * equal principal (等额本金): month k pays P/n + (P - (k-1)·P/n)·r, so the first month is P/n + P·r,
 * each month pays P/n·r less, the last is P/n·(1+r), total interest P·r·(n+1)/2;
 * equal instalment (等额本息): M = P·r·(1+r)^n / ((1+r)^n - 1), total interest n·M - P.
 */
public class LoanCalculatorTest extends AppTest {

    /** the calculator at a grid position of the list the home tab's entry opens */
    private static <T extends Activity> T calculator(int position, Class<T> type) {
        PreferenceUtils.putString("telephone", "13800138000");
        MainActivity main = launch(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_fragment_first_client).performClick();
        LoanCalculatorActivity list = launch(LoanCalculatorActivity.class, started(main));
        ((GridView) list.findViewById(R.id.gv_calculator_list)).performItemClick(null, position, position);
        Intent next = started(list);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** the result screen the form started */
    private static LoanResultActivity result(Activity form) {
        return launch(LoanResultActivity.class, started(form));
    }

    /** one result tab's figures: 月供, 每月递减, 支付利息, 还款总额, 贷款总额, 贷款年限 */
    private static String shown(LoanResultActivity result, Class<? extends Fragment> tab) {
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                List<String> out = new ArrayList<>();
                for (int id : new int[]{R.id.tv_result_for_months, R.id.tv_result_monthly_decline, R.id.tv_result_total_interest,
                        R.id.tv_result_monthly_totals, R.id.tv_result_loan_principal, R.id.tv_result_loan_lift}) {
                    out.add(((TextView) f.getView().findViewById(id)).getText().toString());
                }
                return out.toString();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void businessLoanByTotal() {
        MortgageActivity m = calculator(0, MortgageActivity.class);
        type(m, R.id.et_load_num, "12");
        type(m, R.id.et_load_time, "1");
        type(m, R.id.et_loan_rate, "6");
        click(m, R.id.bt_business_calculation);
        LoanResultActivity r = result(m);
        // P = 120000, n = 12, r = 0.5%: first month 10000 + 600, 50 less each month, last 10050 = 10600 - 11 x 50;
        // interest 120000 x 0.5% x 13 / 2 = 3900
        assertEquals("[10600.00, 50.00, 3900.00, 123900.00, 120000.00, 1]", shown(r, FragmentBjLoanResult.class));
        // M = 600 x 1.005^12 / (1.005^12 - 1) = 10327.97; 12 M = 123935.66
        assertEquals("[10327.97, , 3935.66, 123935.66, 120000.00, 1]", shown(r, FragmentBxLoanResult.class));
    }

    @Test
    public void providentFundLoanByArea() {
        MortgageActivity m = calculator(0, MortgageActivity.class);
        m.viewpager.setCurrentItem(1);
        click(m, R.id.tv_select_gjj_area);
        type(m, R.id.et_housing_gjj_price, "12000");
        type(m, R.id.et_gjj_area, "20");
        type(m, R.id.et_load_gjj_time, "2");
        type(m, R.id.et_loan_gjj_rate, "4.8");
        click(m, R.id.bt_gjj_calculation);
        LoanResultActivity r = result(m);
        // P = 12000 x 20 = 240000, n = 24, r = 0.4%: first 10000 + 960, 40 less each month, last 10040;
        // interest 240000 x 0.4% x 25 / 2 = 12000
        assertEquals("[10960.00, 40.00, 12000.00, 252000.00, 240000.00, 2]", shown(r, FragmentBjLoanResult.class));
        // M = 960 x 1.004^24 / (1.004^24 - 1) = 10507.65; 24 M = 252183.60
        assertEquals("[10507.65, , 12183.60, 252183.60, 240000.00, 2]", shown(r, FragmentBxLoanResult.class));
    }

    @Test
    public void combinationLoanAddsBothParts() {
        MortgageActivity m = calculator(0, MortgageActivity.class);
        m.viewpager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(m, R.id.et_cl_term, "1");
        type(m, R.id.et_cl_gjj_price, "6");
        type(m, R.id.et_cl_gjj_rate, "3.6");
        type(m, R.id.et_cl_sd_price, "6");
        type(m, R.id.et_cl_sd_rate, "6");
        click(m, R.id.bt_cl_calculation);
        LoanResultActivity r = result(m);
        // 60000 at 0.3% a month: first 5000 + 180, less 15 a month, interest 180 x 13 / 2 = 1170;
        // 60000 at 0.5%: first 5000 + 300, less 25, interest 1950
        assertEquals("[10480.00, 40.00, 3120.00, 123120.00, 120000.00, 1]", shown(r, FragmentBjLoanResult.class));
        // M = 5098.04 (total interest 1176.43) + 5163.99 (1967.83)
        assertEquals("[10262.03, , 3144.26, 123144.26, 120000.00, 1]", shown(r, FragmentBxLoanResult.class));
    }

    @Test
    public void carLoan() {
        CarLoanActivity car = calculator(1, CarLoanActivity.class);
        type(car, R.id.et_car_lan_total, "3.6");
        type(car, R.id.et_car_lan_life, "3");
        type(car, R.id.et_car_lan_rate, "6");
        click(car, R.id.bt_car_loan_calculation);
        LoanResultActivity r = result(car);
        // P = 36000, n = 36, r = 0.5%: first 1000 + 180, 5 less each month, last 1005; interest 180 x 37 / 2 = 3330
        assertEquals("[1180.00, 5.00, 3330.00, 39330.00, 36000.00, 3]", shown(r, FragmentBjLoanResult.class));
        // M = 180 x 1.005^36 / (1.005^36 - 1) = 1095.19; 36 M = 39426.83
        assertEquals("[1095.19, , 3426.83, 39426.83, 36000.00, 3]", shown(r, FragmentBxLoanResult.class));
    }

    @Test
    public void generalLoan() {
        LoanActivity loan = calculator(2, LoanActivity.class);
        type(loan, R.id.et_load_amount, "3.6");
        type(loan, R.id.et_load_lift, "1");
        type(loan, R.id.et_load_area, "12");
        click(loan, R.id.bt_loan_calculation);
        LoanResultActivity r = result(loan);
        // P = 36000, n = 12, r = 1%: first 3000 + 360, 30 less each month, last 3030; interest 360 x 13 / 2 = 2340
        assertEquals("[3360.00, 30.00, 2340.00, 38340.00, 36000.00, 1]", shown(r, FragmentBjLoanResult.class));
        // M = 360 x 1.01^12 / (1.01^12 - 1) = 3198.56; 12 M = 38382.68
        assertEquals("[3198.56, , 2382.68, 38382.68, 36000.00, 1]", shown(r, FragmentBxLoanResult.class));
    }

    @Test
    public void aReusedTileShowsTheLabelOnlyAtTheFirstPosition() {
        LoanCalculatorActivity list = launch(LoanCalculatorActivity.class);
        GridView grid = list.findViewById(R.id.gv_calculator_list);
        ListAdapter tiles = grid.getAdapter();
        assertEquals(View.INVISIBLE, tiles.getView(1, tiles.getView(0, null, grid), grid).findViewById(R.id.tv_jindu).getVisibility());
        assertEquals(View.VISIBLE, tiles.getView(0, tiles.getView(1, null, grid), grid).findViewById(R.id.tv_jindu).getVisibility());
    }

    @Test
    public void anEmptyFieldComputesNothing() {
        MortgageActivity m = launch(MortgageActivity.class);
        m.viewpager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // business: term and rate given, the total left empty
        type(m, R.id.et_load_time, "1");
        type(m, R.id.et_loan_rate, "6");
        assertEmptyRefused(m, R.id.bt_business_calculation);
        // provident fund by area: price given, area empty
        click(m, R.id.tv_select_gjj_area);
        type(m, R.id.et_load_gjj_time, "1");
        type(m, R.id.et_loan_gjj_rate, "3");
        type(m, R.id.et_housing_gjj_price, "10000");
        assertEmptyRefused(m, R.id.bt_gjj_calculation);
        // combination: the commercial rate empty
        type(m, R.id.et_cl_term, "1");
        type(m, R.id.et_cl_gjj_price, "6");
        type(m, R.id.et_cl_gjj_rate, "3");
        type(m, R.id.et_cl_sd_price, "6");
        assertEmptyRefused(m, R.id.bt_cl_calculation);

        CarLoanActivity car = launch(CarLoanActivity.class);
        type(car, R.id.et_car_lan_total, "3");
        type(car, R.id.et_car_lan_rate, "6");
        assertEmptyRefused(car, R.id.bt_car_loan_calculation);

        LoanActivity loan = launch(LoanActivity.class);
        type(loan, R.id.et_load_amount, "3");
        type(loan, R.id.et_load_lift, "1");
        assertEmptyRefused(loan, R.id.bt_loan_calculation);
    }

    private static void assertEmptyRefused(Activity form, int button) {
        ShadowToast.reset();
        click(form, button);
        assertEquals("输入不能为空", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
