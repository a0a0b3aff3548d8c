/*
 * Admission lookup reply holding a list of admission items.
 */
package his.pojo.vo.hospitalization;

import his.pojo.vo.hospitalization.items.GetInpAdmissionResItems;

import java.util.List;

import lombok.Data;

@Data
public class GetInpAdmissionRes {
    private List<GetInpAdmissionResItems> items;
}
