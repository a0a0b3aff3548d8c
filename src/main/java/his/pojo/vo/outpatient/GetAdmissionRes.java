/*
 * Lombok @Data reply wrapping the list of outpatient visit items.
 */
package his.pojo.vo.outpatient;

import his.pojo.vo.outpatient.items.GetAdmissionItems;

import java.util.List;

import lombok.Data;

@Data
public class GetAdmissionRes {
    private List<GetAdmissionItems> items;
}
