/*
 * Accumulates land areas per classification code for one record, keeping per-code amounts, group
 * subtotals, three category totals and a grand total in double fields that all start at zero.
 * Callers feed each (code, area) pair to addDlmj, which routes it through one string switch to the
 * matching fields. Nothing in the class resets these fields, so values build up across calls.
 * Lombok's @Data supplies the accessors, equals/hashCode and toString over all fields, and the
 * class is Serializable so a filled record can be passed on as a whole.
 */
package com.garralin.onemap4.biz.zbgl.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class XZDLHCRecord implements Serializable {
    /**
     * num and dkmc are never read or written by addDlmj; they stay null until set through the
     * generated setters.
     */
    private Integer num;
    private String dkmc;
    /**
     * Category total for the codes that addDlmj routes into sub00, sub01, sub02, sub03, sub04 and
     * subQTNYD. After any sequence of calls it equals the sum of those six subtotals, up to
     * floating-point rounding.
     */
    private double totalNYD = 0.0;
    /**
     * sub00 collects 0303, 0304, 0306 and 0402, so it does not follow the code prefix the way
     * sub01 and sub02 do. Those four codes never reach sub03 or sub04.
     */
    private double sub00 = 0.0;
    private double bm0303 = 0.0;
    private double bm0304 = 0.0;
    private double bm0306 = 0.0;
    private double bm0402 = 0.0;
    private double sub01 = 0.0;
    private double bm0101 = 0.0;
    private double bm0102 = 0.0;
    private double bm0103 = 0.0;
    private double sub02 = 0.0;
    private double bm0201 = 0.0;
    /**
     * A K or A field holds only the area reported under the suffixed code. Its base field, here
     * bm0201, also includes that area, so base minus suffixed gives the area reported under the
     * plain code alone.
     */
    private double bm0201K = 0.0;
    private double bm0202 = 0.0;
    private double bm0202K = 0.0;
    private double bm0203 = 0.0;
    private double bm0203K = 0.0;
    private double bm0204 = 0.0;
    private double bm0204K = 0.0;
    private double sub03 = 0.0;
    private double bm0301 = 0.0;
    private double bm0301K = 0.0;
    private double bm0302 = 0.0;
    private double bm0302K = 0.0;
    private double bm0305 = 0.0;
    private double bm0307 = 0.0;
    private double bm0307K = 0.0;
    private double sub04 = 0.0;
    private double bm0401 = 0.0;
    private double bm0403 = 0.0;
    private double bm0403K = 0.0;
    private double bm0404 = 0.0;
    /**
     * subQTNYD takes 1006, 1103, 1104 (with 1104A and 1104K), 1107 (with 1107A), 1202 and 1203.
     * This places these 10xx, 11xx and 12xx codes under totalNYD rather than totalJSYD or
     * totalWLYD.
     */
    private double subQTNYD = 0.0;
    private double bm1006 = 0.0;
    private double bm1103 = 0.0;
    private double bm1104 = 0.0;
    private double bm1104A = 0.0;
    private double bm1104K = 0.0;
    private double bm1107 = 0.0;
    private double bm1107A = 0.0;
    private double bm1202 = 0.0;
    private double bm1203 = 0.0;
    /**
     * Category total for sub05 through sub12 plus sub20, and it equals their sum up to rounding.
     * Codes 1001 to 1005 and 1007 to 1009 reach it through sub10, but 1006 does not.
     */
    private double totalJSYD = 0.0;
    private double sub05 = 0.0;
    private double bm05H1 = 0.0;
    private double bm0508 = 0.0;
    private double sub06 = 0.0;
    private double bm0601 = 0.0;
    private double bm0602 = 0.0;
    private double bm0603 = 0.0;
    private double sub07 = 0.0;
    private double bm0701 = 0.0;
    private double bm0702 = 0.0;
    private double sub08 = 0.0;
    private double bm0809 = 0.0;
    private double bm0810 = 0.0;
    private double bm0810A = 0.0;
    private double bm08H1 = 0.0;
    private double bm08H2 = 0.0;
    private double bm08H2A = 0.0;
    private double sub09 = 0.0;
    /**
     * bm09 is keyed by the two-character code 09, and sub09 receives nothing else, so the two
     * always hold the same value.
     */
    private double bm09 = 0.0;
    private double sub10 = 0.0;
    private double bm1001 = 0.0;
    private double bm1002 = 0.0;
    private double bm1003 = 0.0;
    private double bm1004 = 0.0;
    private double bm1005 = 0.0;
    private double bm1007 = 0.0;
    private double bm1008 = 0.0;
    private double bm1009 = 0.0;
    private double sub11 = 0.0;
    private double bm1109 = 0.0;
    private double sub12 = 0.0;
    private double bm1201 = 0.0;
    /**
     * sub20 groups the three-character codes 201 to 205, and 201A, 202A and 203A also land in
     * their base fields. A code such as 0201 never matches 201, because the switch compares whole
     * strings.
     */
    private double sub20 = 0.0;
    private double bm201 = 0.0;
    private double bm201A = 0.0;
    private double bm202 = 0.0;
    private double bm202A = 0.0;
    private double bm203 = 0.0;
    private double bm203A = 0.0;
    private double bm204 = 0.0;
    private double bm205 = 0.0;
    /**
     * Category total for subSYJSLSSYD (1101, 1102, 1105, 1106, 1108 and 1110) and subQTWLYD (1204
     * to 1207). Code 1109 goes to sub11 under totalJSYD instead.
     */
    private double totalWLYD = 0.0;
    private double subSYJSLSSYD = 0.0;
    private double bm1101 = 0.0;
    private double bm1102 = 0.0;
    private double bm1105 = 0.0;
    private double bm1106 = 0.0;
    private double bm1108 = 0.0;
    private double bm1110 = 0.0;
    private double subQTWLYD = 0.0;
    private double bm1204 = 0.0;
    private double bm1205 = 0.0;
    private double bm1206 = 0.0;
    private double bm1207 = 0.0;
    /**
     * Grand total of every area passed to addDlmj, matched or not, so it equals totalNYD +
     * totalJSYD + totalWLYD only when every code matched. Example: 0101 with 3.0 and an unknown
     * code with 1.0 give totalNYD 3.0 but total 4.0.
     */
    private double total = 0;

    // Adds the area to the code's own field, its group subtotal, the category total and the overall total;
    // suffixed codes (K/A) are also counted in their base code.
    public void addDlmj(String dlbm, double mj) {
        // The string switch matches by equals on the exact text, so any difference in case,
        // padding or extra characters sends a code to default. A null dlbm throws
        // NullPointerException before any field changes. mj is added as given: negative values
        // lower the sums and NaN makes them NaN.
        switch (dlbm) {
            case "0303":
                bm0303 += mj;
                sub00 += mj;
                totalNYD += mj;
                break;
            case "0304":
                bm0304 += mj;
                sub00 += mj;
                totalNYD += mj;
                break;
            case "0306":
                bm0306 += mj;
                sub00 += mj;
                totalNYD += mj;
                break;
            case "0402":
                bm0402 += mj;
                sub00 += mj;
                totalNYD += mj;
                break;
            case "0101":
                bm0101 += mj;
                sub01 += mj;
                totalNYD += mj;
                break;
            case "0102":
                bm0102 += mj;
                sub01 += mj;
                totalNYD += mj;
                break;
            case "0103":
                bm0103 += mj;
                sub01 += mj;
                totalNYD += mj;
                break;
            case "0201":
                bm0201 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            // Worked example: addDlmj("0201K", 2.5) then addDlmj("0201", 1.0) leaves bm0201K 2.5,
            // bm0201 3.5, sub02 3.5, totalNYD 3.5 and total 3.5. The suffixed area is counted once
            // at each level above its own field.
            case "0201K":
                bm0201K += mj;
                bm0201 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0202":
                bm0202 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0202K":
                bm0202K += mj;
                bm0202 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0203":
                bm0203 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0203K":
                bm0203K += mj;
                bm0203 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0204":
                bm0204 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;
            case "0204K":
                bm0204K += mj;
                bm0204 += mj;
                sub02 += mj;
                totalNYD += mj;
                break;

            // The 03 group leaves out 0303, 0304 and 0306, which go to sub00 above. Moving one of
            // them here means removing its sub00 case, since a string switch cannot repeat a
            // label.
            case "0301":
                bm0301 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0301K":
                bm0301K += mj;
                bm0301 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0302":
                bm0302 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0302K":
                bm0302K += mj;
                bm0302 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0305":
                bm0305 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0307":
                bm0307 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;
            case "0307K":
                bm0307K += mj;
                bm0307 += mj;
                sub03 += mj;
                totalNYD += mj;
                break;

            case "0401":
                bm0401 += mj;
                sub04 += mj;
                totalNYD += mj;
                break;
            case "0403":
                bm0403 += mj;
                sub04 += mj;
                totalNYD += mj;
                break;
            case "0403K":
                bm0403K += mj;
                bm0403 += mj;
                sub04 += mj;
                totalNYD += mj;
                break;
            case "0404":
                bm0404 += mj;
                sub04 += mj;
                totalNYD += mj;
                break;

            case "1006":
                bm1006 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1103":
                bm1103 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1104":
                bm1104 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            // 1104A and 1104K both feed bm1104, so bm1104 holds the plain, A and K areas together.
            // Neither suffix field includes the other.
            case "1104A":
                bm1104A += mj;
                bm1104 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;

            case "1104K":
                bm1104K += mj;
                bm1104 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1107":
                bm1107 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1107A":
                bm1107A += mj;
                bm1107 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1202":
                bm1202 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;
            case "1203":
                bm1203 += mj;
                subQTNYD += mj;
                totalNYD += mj;
                break;


            // 05H1 and 0508 are the only codes counted in sub05. Any other 05xx code falls through
            // to default and reaches only total.
            case "05H1":
                bm05H1 += mj;
                sub05 += mj;
                totalJSYD += mj;
                break;
            case "0508":
                bm0508 += mj;
                sub05 += mj;
                totalJSYD += mj;
                break;

            case "0601":
                bm0601 += mj;
                sub06 += mj;
                totalJSYD += mj;
                break;
            case "0602":
                bm0602 += mj;
                sub06 += mj;
                totalJSYD += mj;
                break;
            case "0603":
                bm0603 += mj;
                sub06 += mj;
                totalJSYD += mj;
                break;

            case "0701":
                bm0701 += mj;
                sub07 += mj;
                totalJSYD += mj;
                break;
            case "0702":
                bm0702 += mj;
                sub07 += mj;
                totalJSYD += mj;
                break;

            case "0809":
                bm0809 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;
            case "0810":
                bm0810 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;
            case "0810A":
                bm0810A += mj;
                bm0810 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;

            // 08H1 and 08H2 are matched as literal text beside the numeric 08xx codes, and 08H2A
            // also adds to bm08H2.
            case "08H1":
                bm08H1 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;
            case "08H2":
                bm08H2 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;
            case "08H2A":
                bm08H2A += mj;
                bm08H2 += mj;
                sub08 += mj;
                totalJSYD += mj;
                break;

            case "09":
                bm09 += mj;
                sub09 += mj;
                totalJSYD += mj;
                break;

            case "1001":
                bm1001 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1002":
                bm1002 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1003":
                bm1003 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1004":
                bm1004 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1005":
                bm1005 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1007":
                bm1007 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1008":
                bm1008 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;
            case "1009":
                bm1009 += mj;
                sub10 += mj;
                totalJSYD += mj;
                break;

            case "1109":
                bm1109 += mj;
                sub11 += mj;
                totalJSYD += mj;
                break;

            case "1201":
                bm1201 += mj;
                sub12 += mj;
                totalJSYD += mj;
                break;

            case "201":
                bm201 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "201A":
                bm201A += mj;
                bm201 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "202":
                bm202 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "202A":
                bm202A += mj;
                bm202 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "203":
                bm203 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "203A":
                bm203A += mj;
                bm203 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;
            case "204":
                bm204 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;

            case "205":
                bm205 += mj;
                sub20 += mj;
                totalJSYD += mj;
                break;

            // From here down, the codes feed totalWLYD and never totalNYD or totalJSYD.
            case "1101":
                bm1101 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;
            case "1102":
                bm1102 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;

            case "1105":
                bm1105 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;
            case "1106":
                bm1106 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;
            case "1108":
                bm1108 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;
            case "1110":
                bm1110 += mj;
                subSYJSLSSYD += mj;
                totalWLYD += mj;
                break;

            case "1204":
                bm1204 += mj;
                subQTWLYD += mj;
                totalWLYD += mj;
                break;
            case "1205":
                bm1205 += mj;
                subQTWLYD += mj;
                totalWLYD += mj;
                break;
            case "1206":
                bm1206 += mj;
                subQTWLYD += mj;
                totalWLYD += mj;
                break;
            case "1207":
                bm1207 += mj;
                subQTWLYD += mj;
                totalWLYD += mj;
                break;
            // An unmatched code is reported only on standard output and changes no field except
            // total below. No exception is raised, so the caller is not told.
            default:
                System.out.println("！！！！！！！！！地类编码【"+ dlbm +"】未匹配到任何归属地类！！！！！！！！！");
        }
        // Runs after the switch for every non-null code, the default branch included, which is
        // what lets total differ from the sum of the three category totals.
        total += mj;
    }
}
