/*
 * Lombok @Data reply wrapping the list of payable item groups.
 */
package his.pojo.vo.outpatient;

import his.pojo.vo.outpatient.datas.PayItemResDatas;

import java.util.List;

import lombok.Data;

@Data
public class PayItemRes {
    private List<PayItemResDatas> datas;
}
