/*
 * Reply listing time slots; onNum and onleftNum are Integer, so an absent count stays null rather
 * than 0.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

@Data
public class GetDocTimeItemDTO {
    private String code;
    private String message;
    private List<TimeItem> data;

    /**
     * 分时号源
     */
    @Data
    public static class TimeItem {
        private String timeSepId;
        private String beginTime;
        private String endTime;
        private Integer onNum;
        private Integer onleftNum;
    }
}
