/*
 * Loan repayment calculator for two schemes: equal monthly installments (getbx with
 * getBxInterface) and equal monthly principal (getbj with getBjInterface). The three EditText
 * readers convert user input into the units the formulas expect: amount in currency units, annual
 * rate as a fraction, and term in months. Each get*Interface method picks one figure by a type
 * string and returns 0 for an unrecognized type. getbx and getbj collect first-month figures and
 * totals into a LoanEntity rounded by SystemUtil.keeptwo.
 */
package com.zennotro.utils;

import android.widget.EditText;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.entity.LoanEntity;

public class LoanUtil {

    /**
     * Input is in units of ten thousand, so "50" becomes 500000. Empty or non-numeric text throws
     * NumberFormatException.
     */
    public static double getTotal(EditText etTotal) {
        return Double.parseDouble(etTotal.getText().toString()) * 10000;
    }

    /**
     * Converts percent to a fraction: "6" becomes 0.06.
     */
    public static double getRate(EditText etRate) {
        return Double.parseDouble(etRate.getText().toString()) / 100;
    }

    /**
     * Converts years to months: "20" becomes 240.
     */
    public static Integer getLife(EditText etLife) {
        return Integer.parseInt(etLife.getText().toString()) * 12;
    }

    /**
     * life is in months, and the entity's term is set back to whole years by integer division.
     * Interest and principal are taken for month 1. For total 120000, rate 0.06 and life 12 this
     * gives interest 600, principal about 9728, payment about 10328, total about 123936 and total
     * interest about 3936.
     */
    public static LoanEntity getbx(double total, double rate, int life) {
        LoanEntity loanEntity = new LoanEntity();
        double lx = getBxInterface(total, rate, life, "lx", 1);
        double bj = getBxInterface(total, rate, life, "bj", 1);
        loanEntity.setLoanAmount(SystemUtil.keeptwo(total));
        loanEntity.setLoanLife(life / 12);
        loanEntity.setInterest(SystemUtil.keeptwo(lx));
        loanEntity.setPrincipal(SystemUtil.keeptwo(bj));
        loanEntity.setLoanRepayment(SystemUtil.keeptwo(lx + bj));
        loanEntity.setTotal(SystemUtil.keeptwo(getBxInterface(total, rate, life, "ze", 0)));
        loanEntity.setInterests(SystemUtil.keeptwo(getBxInterface(total, rate, life, "zlx", 0)));
        return loanEntity;
    }

    /**
     * yghbj is the principal already repaid. Month 1 uses 0 and month 2 uses one principal share,
     * so the decrease equals that share times the monthly rate. For 120000, 0.06 and 12: principal
     * 10000, interest 600 then 550, decrease 50, first payment 10600, total 123900 and total
     * interest 3900.
     */
    public static LoanEntity getbj(double total, double rate, int life) {
        LoanEntity loanEntity = new LoanEntity();
        double yghbj = 0;
        double lx = getBjInterface(total, rate, life, "lx", yghbj);
        double bj = getBjInterface(total, rate, life, "bj", yghbj);
        double lx2 = getBjInterface(total, rate, life, "lx", (yghbj + bj));
        loanEntity.setLoanAmount(SystemUtil.keeptwo(total));
        loanEntity.setLoanLife(life / 12);
        loanEntity.setInterest(SystemUtil.keeptwo(lx));
        loanEntity.setPrincipal(SystemUtil.keeptwo(bj));
        loanEntity.setDecreasingAmount(SystemUtil.keeptwo(lx - lx2));
        loanEntity.setLoanRepayment(SystemUtil.keeptwo(lx + bj));
        loanEntity.setTotal(SystemUtil.keeptwo(getBjInterface(total, rate, life, "ze", yghbj)));
        loanEntity.setInterests(SystemUtil.keeptwo(getBjInterface(total, rate, life, "zlx", yghbj)));
        return loanEntity;
    }


    public static double getBxInterface(double total, double rate, double life, String type, int yue) {
        double result = 0.00;
        // yll is the monthly rate, the annual fraction divided by 12. With a rate of 0 every
        // formula divides 0 by 0 and returns NaN.
        double yll = rate / 12;

        if (type.equals("yue")) {//月还款额 = 贷款总额*月利率*(1+月利率)^贷款期限/((1+月利率)^贷款期限-1)
            double yuehuankuan = (total * yll * Math.pow((1 + yll), life)) / (Math.pow((1 + yll), life) - 1);
            result = yuehuankuan;
        }
        if (type.equals("lx")) {//第X个月利息：
            // yue is the 1-based month. For month 1 the bracket equals the denominator, so
            // interest reduces to total * yll.
            double lx = (total * yll * (Math.pow((1 + yll), life) - Math.pow((1 + yll), (yue - 1)))) / (Math.pow((1 + yll), life) - 1);
            result = lx;
        }
        if (type.equals("bj")) {// 第X个月本金：
            // Principal grows by a factor of (1 + yll) each month, and interest plus principal for
            // any month equals the fixed payment from the yue branch.
            double bj = (total * yll * Math.pow((1 + yll), (yue - 1))) / (Math.pow((1 + yll), life) - 1);
            result = bj;
        }

        if (type.equals("zlx")) {// 总利息：
            double yuehuankuan = (total * yll * Math.pow((1 + yll), life)) / (Math.pow((1 + yll), life) - 1);
            // Total repaid is the fixed payment times the number of months.
            double ze = yuehuankuan * life;
            double zlx = ze - total;
            result = zlx;
        }
        if (type.equals("ze")) {//还款总额：
            double yuehuankuan = (total * yll * Math.pow((1 + yll), life)) / (Math.pow((1 + yll), life) - 1);
            double ze = yuehuankuan * life;
            result = ze;
        }
        return result;
    }




    public static double getBjInterface(double total, double rate, double life, String type, double yghbj) {
        double result = 0.00;
        if (type.equals("yue")) {//第 X 个月的还款额:
            double bj = total / life;
            // Interest is charged on the unpaid balance, total - yghbj.
            double lx = (total - yghbj) * (rate / 12);
            result = bj + lx;
        }
        if (type.equals("lx")) {//第 X 个月的还款利息：
            double lx = (total - yghbj) * (rate / 12);
            result = lx;
        }
        if (type.equals("bj")) {//第 X 个月的还款本金： 每月等额本金
            double bj = total / life;
            result = bj;
        }
        if (type.equals("zlx")) {// 总利息：
            // Payments fall linearly, so the total is the average of the first payment (total/life
            // + total*rate/12) and the last (total/life * (1 + rate/12)) times life. For the
            // example above that is (10600 + 10050) / 2 * 12 = 123900.
            double zje = ((total / life) + (rate / 12 * total) + (total / life * (1 + rate / 12))) / 2 * life;
            double zonglx = zje - total;
            result = zonglx;
        }
        if (type.equals("ze")) {//总金额：
            double zje = ((total / life) + (rate / 12 * total) + (total / life * (1 + rate / 12))) / 2 * life;
            result = zje;
        }
        return result;
    }

}
