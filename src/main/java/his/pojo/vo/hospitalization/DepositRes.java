/*
 * Empty reply body; Lombok still generates equals, hashCode and toString.
 */
package his.pojo.vo.hospitalization;

import lombok.Data;

@Data
public class DepositRes {
}
