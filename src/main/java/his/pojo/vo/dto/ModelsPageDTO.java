/*
 * Generic holder; models is null until set, and Lombok supplies the accessors.
 */
package his.pojo.vo.dto;

import java.util.List;

import lombok.Data;

/**
 * HIS 分页应答的 data：记录在 models 中
 */
@Data
public class ModelsPageDTO<T> {
    private List<T> models;
}
